/*
 * Saves a new lock screen PIN from a settings dialog once the PIN and its confirmation are both
 * filled in and equal. The PIN goes under "pinCode" in the default preferences. A mismatch only
 * writes an error into messageView. Whatever the outcome, the dialog is cancelled at the end.
 */
package app.lockscreen.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quasavo.pattern.lockscreen.LockSettingActivity;
import com.quasavo.pattern.lockscreen.R;

public final class PinDialogListener implements DialogInterface.OnClickListener {
    // Instance member to 'access' the activity's
    // methods and attributes
    public final LockSettingActivity activity;

    /**
     * The following are params to invoke
     * according to the definition
     * of their necessity
     */
    public final EditText pinField, confirmField;
    public final TextView messageView;

    /**
     * Constructor instance, of which, will hold
     * the important references needed, including
     * the target {@link LockSettingActivity} calling the
     * dialog
     */
    public PinDialogListener(LockSettingActivity activity, EditText pinField,
                             EditText confirmField, TextView messageView) {
        this.activity = activity;
        this.pinField = pinField;
        this.confirmField = confirmField;
        this.messageView = messageView;
    }

    @Override
    public final void onClick(DialogInterface objDialogInterface, int objType) {
        // Blank fields become null, so a single null check below covers both an empty PIN and an
        // empty confirmation.
        int length = this.pinField.getText().length();
        String confirmPin = null;
        String pin;
        if (length > 0 && !this.pinField.getText().toString().equalsIgnoreCase("")) {
            pin = this.pinField.getText().toString();
        } else {
            pin = null;
        }
        if (this.confirmField.getText().length() > 0
                && !this.confirmField.getText().toString().equalsIgnoreCase("")) {
            confirmPin = this.confirmField.getText().toString();
        }
        String message;
        if (pin != null && confirmPin != null) {
            // The comparison is exact and case sensitive; for example, "1234" against "1243" fails
            // and nothing is saved.
            if (!pin.equals(confirmPin)) {
                this.messageView.setText(R.string.settings_pin_not_equal);
            } else {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.activity).edit();
                // Both strings are equal here, so storing confirmPin stores the PIN itself.
                editor.putString("pinCode", confirmPin);
                editor.apply();
                message = "Matching passwords";
                Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
            }
        } else {
            message = "Password Fields Missing..";
            Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
        }
        // The dialog closes on a mismatch too, so the error text in messageView shows only while
        // the dialog is being dismissed.
        objDialogInterface.cancel();
    }
}
