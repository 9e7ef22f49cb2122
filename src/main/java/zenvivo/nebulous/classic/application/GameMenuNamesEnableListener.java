/*
 * Dialog button listener that turns on the shared namesEnabled setting. It then refreshes the game
 * menu views and, when an activity was supplied, that activity's chat visibility, so both reflect
 * the new setting.
 */
package zenvivo.nebulous.classic.application;

import android.content.DialogInterface;

class GameMenuNamesEnableListener implements DialogInterface.OnClickListener {

    final GameMenuFragment fragment;
    final MainActivity activity;

    GameMenuNamesEnableListener(GameMenuFragment fragment_, MainActivity activity_) {
        fragment = fragment_;
        activity = activity_;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Settings.instance.namesEnabled = true;
        fragment.updateViews();
        if (activity != null) {
            activity.updateChatVisibility();
        }
    }

}
