/*
 * Shows on/off switches for optional member fields and stores each switch's state in Preferences
 * under the switch's view tag. onCreateView creates the Preferences instance before initComponents
 * runs, because initComponents looks up all sixteen switches and passes them straight to
 * setListeners, which reads from it. For each switch, setListeners loads the saved boolean into
 * the switch and then registers a listener that logs the change and writes the new value back
 * under the same tag. The saved values are the only state that outlives the view.
 */
package in.welnevia.global.gym.software.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.switchmaterial.SwitchMaterial;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.session.Preferences;

public class AddMemberOptionalFragment extends Fragment {

    private SwitchMaterial member_thumb_id;
    private SwitchMaterial member_permanent_adress;
    private SwitchMaterial member_aadharcard_no;
    private SwitchMaterial member_driving_licence_no;
    private SwitchMaterial member_pan_no;
    private SwitchMaterial member_dob;
    private SwitchMaterial member_marital_status;
    private SwitchMaterial member_assign_staff;
    private SwitchMaterial member_shift_type;
    private SwitchMaterial member_gst_no;
    private SwitchMaterial member_landline_number;
    private SwitchMaterial member_doctor;
    private SwitchMaterial member_medical_history;
    private SwitchMaterial member_address;
    private Preferences preferences;
    private SwitchMaterial member_email;
    private SwitchMaterial member_home;

    public AddMemberOptionalFragment() {
    }

    public static AddMemberOptionalFragment newInstance() {
        return new AddMemberOptionalFragment();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_add_member_optional, container, false);
        // This must be set before initComponents, since setListeners calls getBoolean on it for
        // every switch.
        this.preferences = new Preferences(getContext());
        initComponents(view);

        return view;
    }

    private void initComponents(View view){
        member_thumb_id = view.findViewById(R.id.member_thumb_id);
        member_email = view.findViewById(R.id.member_email);
        member_home = view.findViewById(R.id.member_home);
        member_doctor = view.findViewById(R.id.member_doctor);
        member_medical_history = view.findViewById(R.id.member_medical_history);
        member_address = view.findViewById(R.id.member_address);
        member_permanent_adress = view.findViewById(R.id.member_permanent_adress);
        member_aadharcard_no = view.findViewById(R.id.member_aadharcard_no);
        member_driving_licence_no = view.findViewById(R.id.member_driving_licence_no);
        member_pan_no = view.findViewById(R.id.member_pan_no);
        member_dob = view.findViewById(R.id.member_dob);
        member_marital_status = view.findViewById(R.id.member_marital_status);
        member_assign_staff = view.findViewById(R.id.member_assign_staff);
        member_shift_type = view.findViewById(R.id.member_shift_type);
        member_gst_no = view.findViewById(R.id.member_gst_no);
        member_landline_number = view.findViewById(R.id.member_landline_number);

        // Every switch found above is listed here, so each one is restored from and saved to
        // Preferences; a switch left out of this list would show its layout default and never be
        // persisted.
        setListeners(
                member_thumb_id,
                member_email,
                member_home,
                member_doctor,
                member_medical_history,
                member_address,
                member_permanent_adress,
                member_aadharcard_no,
                member_driving_licence_no,
                member_pan_no,
                member_dob,
                member_marital_status,
                member_assign_staff,
                member_shift_type,
                member_gst_no,
                member_landline_number);
    }

    private void setListeners(SwitchMaterial... switches) {
        for (SwitchMaterial switchMaterial : switches) {
            // The layout tag is the Preferences key, so tags must be unique across the switches;
            // if a switch has no tag, getTag() returns null and toString() throws.
            final String tag = switchMaterial.getTag().toString();
            // The stored value is applied while no listener is attached yet, so restoring the
            // state does not write it back or log it.
            switchMaterial.setChecked(this.preferences.getBoolean(tag));
            switchMaterial.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // Each toggle is logged as the tag followed by the new state, for example
                // "member_dob true", and is then saved at once.
                HelperMethods.log(tag + " " + isChecked);
                preferences.save(tag, isChecked);
            });
        }
    }

}
