/*
 * Spinner listener that stores the chosen game mode in the shared settings by indexing
 * GameMode.values with the item id, so the spinner's ids must follow that array's order. Clearing
 * the selection leaves the setting unchanged.
 */
package zenvivo.nebulous.classic.application;

import android.view.View;
import android.widget.AdapterView;

import zenvivo.nebulous.game.GameMode;

class HomeModeSelectListener implements AdapterView.OnItemSelectedListener {

    final HomeFragment uiHomeFragment;

    HomeModeSelectListener(HomeFragment fragment_) {
        uiHomeFragment = fragment_;
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        Settings.instance.gameMode = GameMode.values[(int) arg3];
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
        ;
    }

}
