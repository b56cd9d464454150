package in.welnevia.global.gym.software.helper;

import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import java.util.Objects;

public class InputValidator {
    public InputValidator() {
    }

    /**
     * Returns the field's text. An EditText-less layout throws from requireNonNull.
     */
    public String validateEditText(TextInputLayout textInputLayout) {
        EditText editText = textInputLayout.getEditText();
        String str = Objects.requireNonNull(editText).getText().toString();
        if (str.equals("")) {
            textInputLayout.setErrorEnabled(false);
        } else {
            textInputLayout.setEnabled(false);
        }
        return str;
    }

    public static String validateString(String string) {
        return string == null ? "" : string;
    }
}
