/*
 * Dialog button handler that cancels its dialog, whichever button was pressed.
 */
package app.lockscreen.ui;

import android.content.DialogInterface;

public final class CancelDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface objDialogInterface, int objType) {
        objDialogInterface.cancel();
    }
}
