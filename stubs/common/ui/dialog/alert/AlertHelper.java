// Stand-in for outside code (a library not served by any registry): only the members the project calls.
package common.ui.dialog.alert;

import android.app.AlertDialog;
import android.content.Context;

public final class AlertHelper {
    /** Shows a message with one button that closes it; call on the UI thread. */
    public static void show(Context context, String title, String message, String buttonText) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(buttonText, null).show();
    }
}
