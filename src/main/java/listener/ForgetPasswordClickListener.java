/*
 * One click listener class for several actions, told apart by mode; target is the object the
 * chosen action works on.
 */
package listener;

import android.view.View;

import com.quasavo.pattern.lockscreen.LockScreenActivity;

/**
 * Click handler chosen by mode; mode 3 shows the lock screen's PIN field.
 */
public final class ForgetPasswordClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    public ForgetPasswordClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        // Other modes do nothing; mode 3 needs target to be a LockScreenActivity because of the
        // cast.
        if (this.mode == 3) {
            ((LockScreenActivity) this.target).pinView.setVisibility(View.VISIBLE);
        }
    }
}
