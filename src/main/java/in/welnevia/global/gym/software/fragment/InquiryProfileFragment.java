/*
 * Fills the details tab for the inquiry currently saved as selected. At view creation it reads
 * that inquiry from Data, builds an ordered table of label and value pairs, and adds one generated
 * row per pair to the inquiry_details layout. When no inquiry is stored, the inflated layout is
 * returned with no rows.
 */
package in.welnevia.global.gym.software.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.helper.Data;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.model.BaseModel;

/**
 * Details tab of DataListDetailActivity: the inquiry saved as the selected one (Data
 * .getSelectedInquiry), one label/value row per field.
 */
public class InquiryProfileFragment extends Fragment {

    /**
     * The system recreates fragments through this constructor. The inquiry comes from Data, not
     * from arguments, so nothing is lost when that happens.
     */
    public InquiryProfileFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inquiry_profile, container, false);
        // Rows are added to this container in the same order as the array below.
        LinearLayout details = view.findViewById(R.id.inquiry_details);

        // Read each time the view is created, so a recreated view shows whichever inquiry is
        // selected at that moment.
        BaseModel inquiry = Data.getSelectedInquiry(requireContext());
        if (inquiry != null) {
            // The name joins both cleaned parts with a space and then trims. If either part cleans
            // to empty, no stray space is left at the ends.
            String[][] rows = {
                    {"Name", String.format("%s %s", HelperMethods.cleanText(inquiry.getFirstName()), HelperMethods.cleanText(inquiry.getLastName())).trim()},
                    {"Email", inquiry.getEmail()},
                    {"Contact No", inquiry.getContactNumber()},
                    {"Alternate No", inquiry.getAltNumber()},
                    {"Address", inquiry.getAddress()},
                    {"Inquiry For", inquiry.getInquiryFor()},
                    {"Status", inquiry.getStatus()},
                    {"How To Know", inquiry.getHowToKnow()},
                    {"Inquiry Date", inquiry.getEnqDate()},
                    {"Expected Join Date", inquiry.getExpJoinDate()},
                    {"Next Follow Up", inquiry.getNextFollowUpDate()},
                    {"Follow Up Status", inquiry.getFollowUpStatus()},
                    {"Remark", inquiry.getMemRemark()},
                    {"Message", inquiry.getMessage()},
                    {"Added By", inquiry.getAddedBy()}
            };
            // Each value is passed through cleanTextHolder here, including the name, which was
            // already cleaned part by part with cleanText.
            for (String[] row : rows) {
                details.addView(HelperMethods.generateListItem(requireContext(), row[0], HelperMethods.cleanTextHolder(row[1])));
            }
        }
        return view;
    }
}
