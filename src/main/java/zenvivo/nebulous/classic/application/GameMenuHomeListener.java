/*
 * Dialog button listener that sends the fragment's activity, cast to MainActivity, to the home
 * menu screen, and does nothing when the fragment holds no activity.
 */
package zenvivo.nebulous.classic.application;

import android.content.DialogInterface;

class GameMenuHomeListener implements DialogInterface.OnClickListener {

    final GameMenuFragment uiMainMenuFragment;

    GameMenuHomeListener(GameMenuFragment fragment_) {
        uiMainMenuFragment = fragment_;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (uiMainMenuFragment.activity != null) {
            ((MainActivity) uiMainMenuFragment.activity).setScreen(Screen.HOME_MENU);
        }
    }

}
