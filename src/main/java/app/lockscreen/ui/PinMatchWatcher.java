package app.lockscreen.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.quasavo.pattern.lockscreen.R;

// Handler for matching of text watchers corresponding to PIN settings
// and PIN Dialog. It doesn't depend on where the watcher is placed,
// as it is independent and only acts based on its own view referenced
public final class PinMatchWatcher implements TextWatcher {
    public final EditText first, second;
    public final TextView message;

    public PinMatchWatcher(EditText first, EditText second, TextView message) {
        this.first = first;
        this.second = second;
        this.message = message;
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {

    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {

    }

    @Override
    public final void afterTextChanged(Editable editable) {

        // Rechecks after every edit with an exact, case-sensitive comparison. Two empty fields
        // count as equal and show the match message.
        message.setText(first.getText().toString().equals(second.getText().toString())
                ? R.string.settings_pin_equal : R.string.settings_pin_not_equal);
    }
}
