/*
 * Shows a title-less payment-success dialog whose only control, a floating action button, closes
 * it. onCreateDialog builds the dialog window, and onCreateView supplies its content.
 */
package in.welnevia.global.gym.software.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import in.welnevia.global.gym.software.R;

public class DialogPaymentSuccessFragment extends DialogFragment {

    private View root_view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in root_view and returned as the dialog's content; false
        // leaves attaching it to the framework.
        root_view = inflater.inflate(R.layout.dialog_payment_success, container, false);

        FloatingActionButton fab = root_view.findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return root_view;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        // Removing the title bar here, before the dialog is given its content view, is what lets
        // the requested feature take effect.
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return d;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
