/*
 * Runnable that shows the Play Services error dialog for errorCode on owner.activity, using
 * AccountManager.requestCode, and then resets owner.resolving, Settings.instance.changed and the
 * paused state of matchState.
 */
package zenvivo.nebulous.classic.model;

import android.app.Dialog;

import zenvivo.nebulous.classic.application.Settings;

/**
 * Shows the error dialog for an error code and clears the loading state.
 */

class ErrorDialogTask implements Runnable {

    final AccountManager owner;
    final int errorCode;

    ErrorDialogTask(AccountManager owner, int errorCode
    ) {
        this.owner = owner;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        Dialog errorDialog = com.google.android.gms.common.GooglePlayServicesUtil
                .getErrorDialog(errorCode, owner.activity, AccountManager.requestCode);
        // getErrorDialog can return null, in which case nothing is shown.
        if (errorDialog != null) {
            errorDialog.show();
        }
        // The resets run whether or not a dialog appeared, so the loading state is cleared either
        // way.
        owner.resolving = false;
        Settings.instance.changed = false;
        Settings.instance.matchState.notifyPaused(false);
    }

}
