/*
 * Shows a set of on/off switches for optional inquiry fields and keeps each switch's state in
 * Preferences, keyed by the switch's view tag. onCreateView inflates the layout and creates the
 * Preferences instance, then initComponents finds the seven switches and passes them to
 * setListeners. setListeners first restores each switch from its stored boolean and then attaches
 * a listener that writes every later toggle back under the same key, so the stored values and the
 * screen stay in step.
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

public class AddInquiryOptionalFragment extends Fragment {

    private SwitchMaterial swt_email;
    private SwitchMaterial swt_alternate_mobile;
    private SwitchMaterial swt_address;
    private SwitchMaterial swt_inq_for;
    private SwitchMaterial swt_status;
    private SwitchMaterial swt_how_to_know;
    private SwitchMaterial swt_remark;
    private Preferences preferences;

    public AddInquiryOptionalFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment AddInquiryOptionalFragment.
     */
    public static AddInquiryOptionalFragment newInstance() {
        return new AddInquiryOptionalFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_add_inquiry_optional, container, false);
        // Preferences must exist before initComponents runs, because setListeners reads from it.
        preferences = new Preferences(getContext());
        initComponents(view);

        return view;
    }

    private void initComponents(View view) {
        swt_email = view.findViewById(R.id.swt_email);
        swt_alternate_mobile = view.findViewById(R.id.swt_alternate_mobile);
        swt_address = view.findViewById(R.id.swt_address);
        swt_inq_for = view.findViewById(R.id.swt_inq_for);
        swt_status = view.findViewById(R.id.swt_status);
        swt_how_to_know = view.findViewById(R.id.swt_how_to_know);
        swt_remark = view.findViewById(R.id.swt_remark);

        // Only the switches passed here are restored and saved; a new switch in the layout needs
        // adding to this call.
        setListeners(
                swt_email,
                swt_alternate_mobile,
                swt_address,
                swt_inq_for,
                swt_status,
                swt_how_to_know,
                swt_remark
        );
    }

    private void setListeners(SwitchMaterial... switches) {
        for (SwitchMaterial switchMaterial : switches) {
            // The tag set in the layout is the storage key, so every switch needs a distinct tag;
            // a switch with no tag makes getTag() return null and toString() throw.
            String tag = switchMaterial.getTag().toString();
            // The checked state is restored before the listener is attached, so restoring it does
            // not trigger a save.
            switchMaterial.setChecked(preferences.getBoolean(tag));
            switchMaterial.setOnCheckedChangeListener((buttonView, isChecked) -> preferences.save(tag, isChecked));
        }
    }
}
