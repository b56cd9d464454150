package in.welnevia.global.gym.software.helper;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

/**
 * Reads and checks form fields for the add/update screens.
 */
public class FormValidator {

    private final Activity activity;

    public FormValidator(Activity activity) {
        this.activity = activity;
    }

    /**
     * Every field is required: each empty one (or one of only spaces) gets an error shown on it,
     * and the first of them takes the focus. Returns true when none is empty. A field that the form
     * settings hid (HelperMethods.setInputVisibility hides its parent) cannot be filled, so it is
     * not required.
     */
    public boolean validateInput(EditText... editTexts) {
        boolean valid = true;
        for (EditText editText : editTexts) {
            // Only the direct parent's visibility is checked. A field hidden higher up, or set
            // GONE itself, stays required.
            if (((View) editText.getParent()).getVisibility() == View.GONE) {
                continue;
            }
            if (getInputData(editText).isEmpty()) {
                editText.setError("This field is required");
                // valid is still true only for the first empty field, so focus goes to the
                // earliest one in argument order. The loop still marks every later empty field.
                if (valid) {
                    editText.requestFocus();
                }
                valid = false;
            } else {
                // Clears an error left over from an earlier attempt.
                editText.setError(null);
            }
        }
        return valid;
    }

    /**
     * The field's text without leading and trailing spaces; "" when it has none.
     */
    public String getInputData(EditText editText) {
        return editText.getText() == null ? "" : editText.getText().toString().trim();
    }

    /**
     * The selected item's text; "" when nothing is selected.
     */
    public String getSelectedData(Spinner spinner) {
        Object item = spinner.getSelectedItem();
        // Gives the item's toString; for a String item that is the string itself.
        return item == null ? "" : item.toString();
    }

    /**
     * The checked button's text; "" when none is checked.
     */
    public String getCheckedData(RadioGroup radioGroup) {
        int checkedId = radioGroup.getCheckedRadioButtonId();
        if (checkedId == View.NO_ID) {
            return "";
        }
        RadioButton radioButton = radioGroup.findViewById(checkedId);
        return radioButton == null ? "" : radioButton.getText().toString();
    }
}
