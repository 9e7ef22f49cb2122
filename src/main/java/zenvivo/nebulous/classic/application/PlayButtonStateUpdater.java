/*
 * Runnable that sets the game menu's play button from one captured ConnectionState. JOINING_GAME
 * shows WAIT and disables the button; CONNECTED_GAME shows PLAY and enables it.
 */
package zenvivo.nebulous.classic.application;

import android.app.Activity;

import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.game.ConnectionState;

class PlayButtonStateUpdater implements Runnable {

    final GameMenuFragment parent;
    final ConnectionState state;
    final Activity activity;

    PlayButtonStateUpdater(GameMenuFragment parent_, ConnectionState state_, Activity activity_) {
        parent = parent_;
        state = state_;
        activity = activity_;
    }

    @Override
    public void run() {
        // Any other state leaves the button's text and enabled state unchanged.
        if (state == ConnectionState.JOINING_GAME) {
            parent.bPlay.setText(activity.getString(R.string.WAIT));
            parent.bPlay.setEnabled(false);
        }
        else if (state == ConnectionState.CONNECTED_GAME) {
            parent.bPlay.setText(activity.getString(R.string.PLAY));
            parent.bPlay.setEnabled(true);
        }
    }

}
