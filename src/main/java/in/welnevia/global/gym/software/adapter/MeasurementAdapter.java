/*
 * Shows a history of body measurements, one row per entry. Each row has the date, body
 * measurements, weight and height, fat figures, BMI, BMR and remarks. addItems swaps in the
 * caller's list and redraws every row, and the list starts empty so the view can render before any
 * data arrives. Each holder finds its text views once, and bind copies the entry's values into
 * them. Any missing value is written as an empty string, so a recycled row never keeps the
 * previous entry's number.
 */
package in.welnevia.global.gym.software.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.model.Measurement;

import java.util.ArrayList;
import java.util.List;

public class MeasurementAdapter extends RecyclerView.Adapter<MeasurementAdapter.MeasurementViewHolder> {

    /**
     * Public, so direct edits skip the redraw that addItems performs.
     */
    public List<Measurement> items = new ArrayList<>();

    /**
     * Replaces rather than appends, so passing an empty list clears the view; the adapter keeps
     * the caller's list object itself.
     */
    public void addItems(List<Measurement> newItems){
        items = newItems;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MeasurementViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.measurement_item, parent, false);
        return new MeasurementViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MeasurementViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds one text view per measured value, each found by id in the inflated measurement_item
     * row.
     */
    static class MeasurementViewHolder extends RecyclerView.ViewHolder{

       TextView mDate;
       TextView mNeck;
       TextView mLeftArm, mRightArm;
       TextView mChest;
       TextView mLowerWaist, mUpperWaist;
       TextView mHips;
       TextView mLeftThigh, mRightThigh;
       TextView mCalf;
       TextView mWeight;
       TextView mHeight;
       TextView mShoulders;
       TextView mVisceralFat;
       TextView mSubcutaneousFat;
       TextView mBodyFat;
       TextView mMmp;
       TextView mBmi;
       TextView mBmr;
       TextView mRemarks;

        /**
         * Lookups happen once per inflated row, not once per bind, because holders are reused as
         * the list scrolls.
         */
        public MeasurementViewHolder(@NonNull View itemView) {
            super(itemView);

            mDate = itemView.findViewById(R.id.date);
            mNeck = itemView.findViewById(R.id.neck);
            mLeftArm = itemView.findViewById(R.id.left_arm);
            mRightArm = itemView.findViewById(R.id.right_arm);
            mChest = itemView.findViewById(R.id.chest);
            mLowerWaist = itemView.findViewById(R.id.waist_lower);
            mUpperWaist = itemView.findViewById(R.id.waist_upper);
            mHips = itemView.findViewById(R.id.hips);
            mLeftThigh = itemView.findViewById(R.id.left_thigh);
            mRightThigh = itemView.findViewById(R.id.right_thigh);
            mCalf = itemView.findViewById(R.id.calf);
            mWeight = itemView.findViewById(R.id.weight);
            mHeight = itemView.findViewById(R.id.height);
            mShoulders = itemView.findViewById(R.id.shoulders);
            mVisceralFat = itemView.findViewById(R.id.visceral_fat);
            mSubcutaneousFat = itemView.findViewById(R.id.subcutaneous_fat);
            mBodyFat = itemView.findViewById(R.id.body_fat);
            mMmp = itemView.findViewById(R.id.mmp);
            mBmi = itemView.findViewById(R.id.bmi);
            mBmr = itemView.findViewById(R.id.bmr);
            mRemarks = itemView.findViewById(R.id.remarks);
        }

        /**
         * Every field falls back to "" when its getter returns null. For example, an entry with
         * weight "72" and no neck value shows "72" for weight and a blank neck field, instead of
         * the neck value from the row previously bound here.
         */
        void bind(Measurement measurement) {
            mDate.setText(measurement.getEntryDate() != null ? measurement.getEntryDate(): "");
            mNeck.setText(measurement.getNeck() != null ? measurement.getNeck() : "");
            mLeftArm.setText(measurement.getLeftArm() != null ? measurement.getLeftArm() : "");
            mRightArm.setText(measurement.getRightArm() != null ? measurement.getRightArm() : "");
            mChest.setText(measurement.getChest() != null ? measurement.getChest(): "");
            mLowerWaist.setText(measurement.getLowerWaist() != null ? measurement.getLowerWaist(): "");
            mUpperWaist.setText(measurement.getUpperWaist() != null ? measurement.getUpperWaist(): "");
            mHips.setText(measurement.getHips() != null ? measurement.getHips(): "");
            mLeftThigh.setText(measurement.getLeftThigh() != null ? measurement.getLeftThigh(): "");
            mRightThigh.setText(measurement.getRightThigh() != null ? measurement.getRightThigh(): "");
            mCalf.setText(measurement.getCalf() != null ? measurement.getCalf(): "");
            mWeight.setText(measurement.getWeight() != null ? measurement.getWeight(): "");
            mHeight.setText(measurement.getHeight() != null ? measurement.getHeight(): "");
            // The getter is singular, getShoulder, while the view is the shoulders field.
            mShoulders.setText(measurement.getShoulder() != null ? measurement.getShoulder(): "");
            mVisceralFat.setText(measurement.getVisFat() != null ? measurement.getVisFat(): "");
            mSubcutaneousFat.setText(measurement.getSubFat() != null ? measurement.getSubFat(): "");
            mBodyFat.setText(measurement.getBodyFat() != null ? measurement.getBodyFat(): "");
            // Values are shown exactly as returned, with no units or rounding added, so any
            // formatting has to come with the strings.
            mMmp.setText(measurement.getMmp() != null ? measurement.getMmp(): "");
            mBmi.setText(measurement.getBmi() != null ? measurement.getBmi(): "");
            mBmr.setText(measurement.getBmr() != null ? measurement.getBmr(): "");
            mRemarks.setText(measurement.getRemarks() != null ? measurement.getRemarks(): "");
        }
    }
}
