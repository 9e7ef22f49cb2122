/*
 * Runnable that makes the game menu's notification icon visible; like any view change, it must run
 * on the UI thread.
 */
package zenvivo.nebulous.classic.application;

import android.view.View;

class ShowNotificationCopyRunnable implements Runnable {

    final GameMenuFragment uiMainMenu;

    ShowNotificationCopyRunnable(GameMenuFragment menu_) {
        uiMainMenu = menu_;
    }

    @Override
    public void run() {
        uiMainMenu.ivNotification.setVisibility(View.VISIBLE);
    }

}
