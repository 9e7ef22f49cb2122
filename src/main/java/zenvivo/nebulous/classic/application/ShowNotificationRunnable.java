/*
 * Runnable that sets the game menu's notification image view to VISIBLE, with the same effect as
 * ShowNotificationCopyRunnable.
 */
package zenvivo.nebulous.classic.application;

import android.view.View;

class ShowNotificationRunnable implements Runnable {

    final GameMenuFragment parent;

    ShowNotificationRunnable(GameMenuFragment  parent_) {
        parent = parent_;
    }

    @Override
    public void run() {
        parent.ivNotification.setVisibility(View.VISIBLE);
    }

}
