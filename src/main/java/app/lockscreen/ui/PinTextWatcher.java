package app.lockscreen.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.quasavo.pattern.lockscreen.LockScreenActivity;
import com.quasavo.pattern.lockscreen.R;

public final class PinTextWatcher implements TextWatcher {
    // Instance to have access on the
    // texts inserted
    public final LockScreenActivity activity;

    public PinTextWatcher(LockScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Unlocks as soon as the whole field equals pinCode, with no submit step. finish() only
        // schedules closing, so the view updates below still run.
        if (this.activity.pwdEditText.getText().toString().equals(LockScreenActivity.pinCode)) {
            this.activity.pwdProblemText.setText(R.string.settings_pin_equal);
            this.activity.finish();
            LockScreenActivity.lockState = 0;
            this.activity.forgetPasswordLayout.setVisibility(View.INVISIBLE);
            this.activity.pinView.setVisibility(View.GONE);
            this.activity.successCount++;
        } else {
            this.activity.pwdProblemText.setText(R.string.settings_pin_not_equal);
        }
    }
}
