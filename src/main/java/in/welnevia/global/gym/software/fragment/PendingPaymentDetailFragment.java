/*
 * Shows the details of one pending payment: a profile image plus text fields. onCreateView reads a
 * PendingPayment object from Preferences under the key "selected renewal key" and binds the views
 * in initComponents. setData then copies the object's fields into those views. Nothing is fetched
 * from the network; the screen shows only the stored object.
 */
package in.welnevia.global.gym.software.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mikhaellopez.circularimageview.CircularImageView;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.model.PendingPayment;
import in.welnevia.global.gym.software.session.Preferences;

public class PendingPaymentDetailFragment extends Fragment {

    private CircularImageView image;
    private TextView name, memberId, expireDate, pendingAmount, levelOfInterest, nextFollowUpDate, expectedDate, lastRemark;
    /**
     * Read from Preferences each time the view is created, and used only by setData.
     */
    private PendingPayment pendingPayment;

    public PendingPaymentDetailFragment() {
        // Required
    }

    public static PendingPaymentDetailFragment newInstance() {
        return new PendingPaymentDetailFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pending_payment_detail, container, false);
        Preferences preferences = new Preferences(getContext());
        // setData reads this object with no null check, so a PendingPayment must already be stored
        // under exactly this key before this fragment is shown.
        pendingPayment = preferences.getObject("selected renewal key", PendingPayment.class);
        // initComponents must run before setData, because setData writes into the view fields
        // assigned there.
        initComponents(view);
        setData();
        return view;
    }

    private void initComponents(View view) {
        image = view.findViewById(R.id.image);
        name = view.findViewById(R.id.name);
        memberId = view.findViewById(R.id.memberId);
        expireDate = view.findViewById(R.id.expireDate);
        pendingAmount = view.findViewById(R.id.pendingAmount);
        levelOfInterest = view.findViewById(R.id.levelOfInterest);
        nextFollowUpDate = view.findViewById(R.id.nextFollowUpDate);
        expectedDate = view.findViewById(R.id.expectedDate);
        lastRemark = view.findViewById(R.id.lastRemark);
    }

    private void setData() {
        // The member's image is loaded through HelperMethods into the circular image view. The
        // remaining fields are set as plain text.
        HelperMethods.setProfilePic(getActivity(), pendingPayment.getImage(), image);
        name.setText(pendingPayment.getName());
        memberId.setText(pendingPayment.getMemberId());
        expireDate.setText(pendingPayment.getExpireDate());
        pendingAmount.setText(pendingPayment.getPendingAmount());
        levelOfInterest.setText(pendingPayment.getLevelOfInterest());
        nextFollowUpDate.setText(pendingPayment.getFollowUpDate());
        expectedDate.setText(pendingPayment.getExpectedDate());
        lastRemark.setText(pendingPayment.getLastRemark());
    }


}
