/*
 * View click listener that dismisses the Dialog passed at construction, so an ordinary View can
 * act as a close control for that dialog.
 */
package zenvivo.nebulous.classic.application;

import android.app.Dialog;
import android.view.View;

class GameMenuDismissListener implements View.OnClickListener {

    final GameMenuFragment uiMainMenuFragment;
    final Dialog uiDialog;

    GameMenuDismissListener(GameMenuFragment fragment_, Dialog dialog_) {
        uiMainMenuFragment = fragment_;
        uiDialog = dialog_;
    }

    @Override
    public void onClick(View v) {
        uiDialog.dismiss();
    }

}
