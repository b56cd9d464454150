/*
 * Shows one member's profile details from a DuePayment. The record comes from the arguments when
 * newInstance was given one; otherwise it is loaded from preferences under a key chosen by param1.
 * setData fills every text view from that record and makes the name open UserProfileActivity for
 * the member's id.
 */
package in.welnevia.global.gym.software.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mikhaellopez.circularimageview.CircularImageView;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.activity.UserProfileActivity;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.model.BaseModel;
import in.welnevia.global.gym.software.model.DuePayment;
import in.welnevia.global.gym.software.session.Preferences;

public class CustomerProfileFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";

    private String param1;
    private CircularImageView imageCircularImageView;
    private TextView name,
            location,
            location2,
            email,
            joining_date,
            mobile,
            expire_date,
            package_type,
            discount;
    private DuePayment duePayment;

    public CustomerProfileFragment() {
        // Required empty public constructor
    }

    /**
     * With no DuePayment in the arguments, setData falls back to the stored preview chosen by
     * param1.
     */
    public static CustomerProfileFragment newInstance(String param1) {
        CustomerProfileFragment fragment = new CustomerProfileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The DuePayment travels as a parcelable under "DUE_PAYMENT_PARCELABLE" and is used directly,
     * skipping the preference lookup.
     */
    public static CustomerProfileFragment newInstance(String param1, DuePayment duePayment) {
        CustomerProfileFragment fragment = new CustomerProfileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putParcelable("DUE_PAYMENT_PARCELABLE", duePayment);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            // When the parcelable is absent, duePayment stays null, which sends setData to
            // getBaseModel.
            if (getArguments().getParcelable("DUE_PAYMENT_PARCELABLE") != null) {
                duePayment = getArguments().getParcelable("DUE_PAYMENT_PARCELABLE");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_profile, container, false);
        initComponents(view);
        setData();
        return view;
    }

    private void initComponents(View view) {
        imageCircularImageView = view.findViewById(R.id.image);
        name = view.findViewById(R.id.name);
        location = view.findViewById(R.id.location);
        location2 = view.findViewById(R.id.location2);
        email = view.findViewById(R.id.email);
        joining_date = view.findViewById(R.id.joining_date);
        mobile = view.findViewById(R.id.mobile);
        expire_date = view.findViewById(R.id.expire_date);
        package_type = view.findViewById(R.id.package_type);
        discount = view.findViewById(R.id.discount);
    }

    private void setData() {
        if (duePayment == null) {
            BaseModel baseModel = getBaseModel();
            // If nothing matches, setData returns before touching any view, so the layout's
            // defaults remain.
            if (baseModel == null) return;
            duePayment = (DuePayment) baseModel;
        }

        HelperMethods.setProfilePic(requireContext(), duePayment.getImage(), imageCircularImageView);
        name.setText(duePayment.getName());
        // Both location fields show the same address.
        location.setText(duePayment.getAddress());
        location2.setText(duePayment.getAddress());
        email.setText(duePayment.getEmail());
        joining_date.setText(duePayment.getJoinDate());
        mobile.setText(duePayment.getMobile());
        expire_date.setText(HelperMethods.cleanTextHolder(duePayment.getExpireDate()));
        package_type.setText(HelperMethods.cleanTextHolder(duePayment.getPackageType()));
        discount.setText(HelperMethods.cleanTextHolder(duePayment.getDiscount()));
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // duePayment is read at click time, so the id sent is that of the record last
                // assigned.
                Intent intent = new Intent(view.getContext(), UserProfileActivity.class);
                intent.putExtra("USER_ID", duePayment.getId());
                view.getContext().startActivity(intent);
            }
        });
    }

    /**
     * Needs param1 to be set, since a switch on a null String throws NullPointerException; any
     * value other than "duePayment" returns null. A match reads the object stored under the key
     * "Customer preview".
     */
    private BaseModel getBaseModel() {
        Preferences preferences = new Preferences(getContext());
        BaseModel model = null;
        switch (param1) {
            case "duePayment":
                model = preferences.getObject("Customer preview", DuePayment.class);
                break;
        }

        return model;
    }
}
