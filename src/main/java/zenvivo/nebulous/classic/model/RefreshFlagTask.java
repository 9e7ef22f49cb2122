/*
 * Resets Settings.instance.changed and then calls matchState.notifyPaused(false), the same two
 * steps ErrorDialogTask runs after its dialog.
 */
package zenvivo.nebulous.classic.model;

import zenvivo.nebulous.classic.application.Settings;

/**
 * Clears the changed flag and the loading state.
 */

class RefreshFlagTask implements Runnable {

    final AccountManager owner;

    RefreshFlagTask(AccountManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Settings.instance.changed = false;
        Settings.instance.matchState.notifyPaused(false);
    }

}
