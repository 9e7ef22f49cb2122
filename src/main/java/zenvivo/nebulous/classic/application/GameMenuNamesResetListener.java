/*
 * Dialog button listener that unchecks the fragment's names checkbox. It then refreshes the game
 * menu views and, when an activity was supplied, the chat visibility. The refresh comes after the
 * uncheck so the views see the new state.
 */
package zenvivo.nebulous.classic.application;

import android.content.DialogInterface;

class GameMenuNamesResetListener implements DialogInterface.OnClickListener {

    final GameMenuFragment fragment;
    final MainActivity activity;

    GameMenuNamesResetListener(GameMenuFragment fragment_, MainActivity activity_) {
        fragment = fragment_;
        activity = activity_;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.cbNamesEnabled.setChecked(false);
        fragment.updateViews();
        if (activity != null) {
            activity.updateChatVisibility();
        }
    }

}
