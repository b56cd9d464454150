/*
 * Lists diet or exercise plans, each row showing a number, the plan name and, in member view, the
 * allocation date. Tapping the view control sends the plan to DietExerciseListener, which opens a
 * PDF, shows an image, or opens a YouTube dialog. addItems replaces the whole list. The optional
 * type given to the constructor is passed unchanged into every bind, so every row in one adapter
 * follows the same mode.
 */
package in.welnevia.global.gym.software.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.interfaces.DietExerciseListener;
import in.welnevia.global.gym.software.model.DietExercisePlans;

import java.util.ArrayList;
import java.util.List;

public class DietExercisePlanAdapter extends RecyclerView.Adapter<DietExercisePlanAdapter.DietExerciseViewHolder> {

    /**
     * Starts empty so the list shows no rows until addItems is called.
     */
    public List<DietExercisePlans> items = new ArrayList<>();
    DietExerciseListener listener;
    /**
     * Null when the one-argument constructor is used; bind compares against it constant-first, so
     * null is handled.
     */
    String type;

    public DietExercisePlanAdapter(DietExerciseListener dietExerciseListener) {
        this.listener = dietExerciseListener;
    }

    public DietExercisePlanAdapter(DietExerciseListener dietExerciseListener , String type){
        this.listener = dietExerciseListener;
        this.type = type ;
    }

    /**
     * Keeps the caller's list itself and calls notifyDataSetChanged, so every visible row rebinds.
     */
    public void addItems(List<DietExercisePlans> items) {

        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DietExerciseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DietExerciseViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.diet_exercise_view, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull DietExerciseViewHolder holder, int position) {

        // The holder class is static, so the adapter's listener and type are passed in with each
        // bind.
        holder.bind(items.get(position), position, listener , type);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /*
     * ===========================DIET EXERCISE VIEW HOLDER===========================
     * */
    static class DietExerciseViewHolder extends RecyclerView.ViewHolder {

        TextView no, planName, planDate, planView;

        public DietExerciseViewHolder(@NonNull View itemView) {
            super(itemView);

            no = itemView.findViewById(R.id.plan_no);
            planName = itemView.findViewById(R.id.plan_name);
            planDate = itemView.findViewById(R.id.plan_date);
            planView = itemView.findViewById(R.id.plan_view);
        }

        void bind(DietExercisePlans plan, int position, DietExerciseListener listener , String type) {

            // Row numbers are 1-based: position 0 shows "1".
            no.setText(String.valueOf(position + 1));
            // Only the exact value "MEMBER_VIEW" shows the date line, for example "Date of
            // Allocate: " followed by the plan date. Any other type, or null, leaves planDate's
            // visibility as it was.
            if("MEMBER_VIEW".equals(type)){
                planDate.setVisibility(View.VISIBLE);
                planDate.setText(String.format("Date of Allocate: %s", plan.getDate()));

            }

            // A plan with neither a file nor a link shows its name and opens nothing, whatever this
            // holder showed before. Attachment handling runs next; if the YouTube link is also set,
            // the block below overwrites both the label and the listener, so YouTube wins.
            planName.setText(plan.getChartName());
            planView.setOnClickListener(null);
            // A file name that is neither null nor empty marks the plan as having an attachment.
            if (plan.getFileName() != null && !plan.getFileName().isEmpty()) {

                planName.setText(String.format("%s (Attachment)", plan.getChartName()));

                planView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The suffix test runs at click time and is case-sensitive, with no dot:
                        // "chart.pdf" calls openPdf, while "chart.PDF" goes to showImageDialog.
                        if (plan.getFileName().endsWith("pdf")) {

                            // handle pdf file
                            listener.openPdf(plan);

                        } else {

                            // handle image file
                            listener.showImageDialog(plan);
                        }
                    }
                });
            }

            if (plan.getYoutubeLink() != null && !plan.getYoutubeLink().isEmpty()) {

                planName.setText(String.format("%s (YouTube)", plan.getChartName()));

                planView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The link is read again when the row is clicked.
                        if (plan.getYoutubeLink() != null) {
                            listener.openYoutubeDialog(plan);
                        }
                    }
                });
            }
        }
    }
}
