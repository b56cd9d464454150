/*
 * Receives the outcome of the inquiry request from APIConnection and updates AddInquiryFragment,
 * changing views only through runOnUiThread. Both paths show the form again and hide the loader.
 * Success then opens a dialog whose OK button leads to the follow-up list, while an error shows
 * the message it was given. isAdded is checked before posting and again inside the runnable,
 * because the fragment can detach in between.
 */
package in.welnevia.global.gym.software.fragment;

import android.view.View;

import in.welnevia.global.gym.software.api.APIInterface;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.helper.HelperMethods;

class InquiryApiListener implements APIInterface {

    final AddInquiryFragment fragment;

    InquiryApiListener(final AddInquiryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object object) {
        if (!fragment.isAdded()) return;
        // The raw result is logged before any check on its content; success is assumed simply
        // because this method was called.
        HelperMethods.log(object.toString());
        // A response that arrives after the fragment has gone is ignored.
        fragment.requireActivity().runOnUiThread(() -> {
            if (!fragment.isAdded()) return;
            fragment.form.setVisibility(View.VISIBLE);
            fragment.loader.setVisibility(View.GONE);

            Dialog.dialogInfo(fragment.requireActivity(), "Success", "Inquiry Created!", new FollowUpDialogListener(this));
        });
    }

    @Override
    public void OnError(String error) {
        if (!fragment.isAdded()) return;
        fragment.requireActivity().runOnUiThread(() -> {
            if (!fragment.isAdded()) return;
            fragment.form.setVisibility(View.VISIBLE);
            fragment.loader.setVisibility(View.GONE);
            // The error text passed in by APIConnection is shown as the dialog message, with no
            // callback.
            Dialog.dialogError(fragment.requireActivity(), "ERROR", error, null);
        });
    }
}
