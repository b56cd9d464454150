/*
 * Shows one renewal follow-up record in a read-only layout. The record does not come through
 * fragment arguments. onCreateView reads it from Preferences under the "selected renewal key"
 * entry, so that entry must be saved before this view is built. The view fields are bound first
 * and filled second, because setData writes into the bound fields.
 */
package in.welnevia.global.gym.software.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mikhaellopez.circularimageview.CircularImageView;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.model.RenewalFollowUp;
import in.welnevia.global.gym.software.session.Preferences;

public class RenewalDetailsFragment extends Fragment {

    private RenewalFollowUp renewalFollowUp;
    private TextView name, memberId, expireDate, levelOfInterest, nextFollowUpDate, lastRemark;
    private CircularImageView image;

    public RenewalDetailsFragment() { }

    public static RenewalDetailsFragment newInstance(String param1, String param2) {
        return new RenewalDetailsFragment();
    }

    @Override public void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState); }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_renewal_details, container, false);
        // The record is read again on every view creation, so the screen shows whichever record
        // was saved last under this key. If getObject yields null, setData fails on its first
        // getter call.
        renewalFollowUp = new Preferences(getContext()).getObject(
                "selected renewal key", RenewalFollowUp.class);
        initComponents(view);
        setData();
        return view;
    }

    private void initComponents(View view) {
        image = view.findViewById(R.id.image);
        name = view.findViewById(R.id.name);
        memberId = view.findViewById(R.id.memberId);
        expireDate = view.findViewById(R.id.expireDate);
        levelOfInterest = view.findViewById(R.id.levelOfInterest);
        nextFollowUpDate = view.findViewById(R.id.nextFollowUpDate);
        lastRemark = view.findViewById(R.id.lastRemark);
    }

    /**
     * Every value comes straight from the stored record's getters. Each text goes through
     * cleanTextHolder before display, and the picture is handed to setProfilePic together with the
     * circular image view.
     */
    private void setData() {
        HelperMethods.setProfilePic(getContext(), renewalFollowUp.getImage(), image);
        name.setText(HelperMethods.cleanTextHolder(renewalFollowUp.getName()));
        memberId.setText(HelperMethods.cleanTextHolder(renewalFollowUp.getMemberId()));
        expireDate.setText(HelperMethods.cleanTextHolder(renewalFollowUp.getExpireDate()));
        levelOfInterest.setText(HelperMethods.cleanTextHolder(renewalFollowUp.getLevelOfInterest()));
        nextFollowUpDate.setText(HelperMethods.cleanTextHolder(renewalFollowUp.getNextFollowUpDate()));
        lastRemark.setText(HelperMethods.cleanTextHolder(renewalFollowUp.getLastRemark()));
    }
}
