/*
 * String constants naming stored preference entries, so the screens that write and read an entry
 * share one spelling.
 */
package in.welnevia.global.gym.software;

public class PrefKeys {

    public static final String SELECTED_GYM = "selected_gym";

    public static final String PREVIEW_PAYMENT = "preview_payment";

    public static final String PREVIEW_MEMBER = "preview_member";
}
