/*
 * Handles the buttons of the "Inquiry Created" dialog. OK opens the follow-up list through
 * HomeActivity; the cast throws if the fragment is hosted anywhere else. Cancel does nothing.
 */
package in.welnevia.global.gym.software.fragment;

import in.welnevia.global.gym.software.activity.HomeActivity;
import in.welnevia.global.gym.software.interfaces.DialogInterface;

class FollowUpDialogListener implements DialogInterface {

    final InquiryApiListener listener;

    FollowUpDialogListener(final InquiryApiListener listener) {
        this.listener = listener;
    }

    @Override
    public void dialogOk() {
        ((HomeActivity) listener.fragment.getActivity()).openFragment(FollowUpListFragment
                .newInstance("follow-up-list"), "FollowUp List");
    }

    @Override
    public void canceled() {

    }
}
