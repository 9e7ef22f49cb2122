/*
 * Dialog button listener that starts the game through the GameMenuFragment given at construction,
 * whichever button index the click reports.
 */
package zenvivo.nebulous.classic.application;

import android.content.DialogInterface;

class GameMenuConfirmListener implements DialogInterface.OnClickListener {
    final GameMenuFragment uiMainMenuFragment;

    GameMenuConfirmListener(GameMenuFragment fragment_) {
        uiMainMenuFragment = fragment_;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        uiMainMenuFragment.startGame();
    }
}
