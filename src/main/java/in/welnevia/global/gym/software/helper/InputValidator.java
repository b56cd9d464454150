package in.welnevia.global.gym.software.helper;

import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import java.util.Objects;

public class InputValidator {
    public InputValidator() {
    }

    /**
     * Returns the field's text, flagging an empty field with an error and clearing the error of a
     * filled one. An EditText-less layout throws from requireNonNull.
     */
    public String validateEditText(TextInputLayout textInputLayout) {
        EditText editText = textInputLayout.getEditText();
        String str = Objects.requireNonNull(editText).getText().toString();
        if (str.equals("")) {
            textInputLayout.setError("This field is required");
        } else {
            textInputLayout.setErrorEnabled(false);
        }
        return str;
    }

    public static String validateString(String string) {
        return string == null ? "" : string;
    }
}
