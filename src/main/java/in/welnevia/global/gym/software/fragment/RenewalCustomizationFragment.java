/*
 * Shows three switches whose on/off states persist in Preferences. setListeners reads each
 * switch's saved value when the view is created and writes the value back on every toggle, so the
 * screen always shows the last saved choice. onCreateView must create preferences before
 * initComponents runs.
 */
package in.welnevia.global.gym.software.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.switchmaterial.SwitchMaterial;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.session.Preferences;

public class RenewalCustomizationFragment extends Fragment {

    private Preferences preferences;
    private SwitchMaterial assign_staff, shift_type, assign_gst_no;

    public RenewalCustomizationFragment() {
    }

    public static RenewalCustomizationFragment newInstance() {
        return new RenewalCustomizationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_renewal_customization, container, false);
        // Created before initComponents, because setListeners reads and writes through it.
        preferences = new Preferences(getContext());
        initComponents(view);
        return view;
    }

    private void initComponents(View view) {
        assign_staff = view.findViewById(R.id.assign_staff);
        shift_type = view.findViewById(R.id.shift_type);
        assign_gst_no = view.findViewById(R.id.assign_gst_no);
        // All three switches are handled the same way, so a new switch only needs a tag in the
        // layout and a place in this argument list.
        setListeners(assign_staff, shift_type, assign_gst_no);
    }

    private void setListeners(SwitchMaterial... switches) {
        for (SwitchMaterial materialSwitch : switches) {
            // each switch's tag is the preference key it stores its state under
            String prefKey = materialSwitch.getTag().toString();
            // The checked state is set before the listener is attached, so loading the saved value
            // does not trigger a save.
            materialSwitch.setChecked(preferences.getBoolean(prefKey));
            // Each toggle is saved immediately, with no confirmation step.
            materialSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> preferences.save(prefKey, Boolean.valueOf(isChecked)));
        }
    }

}
