/*
 * Spinner listener on the private setup screen that stores the selected map size in the shared
 * Settings, then updates the player counts.
 */
package zenvivo.nebulous.classic.application;

import android.view.View;
import android.widget.AdapterView;

import zenvivo.nebulous.game.MapSize;

class SettingSelectListener implements AdapterView.OnItemSelectedListener
{
    final PrivateGameSetupFragment fragment;

    SettingSelectListener(PrivateGameSetupFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int pos, long id)
    {
        // The position indexes MapSize.sizes, so the spinner order must match. It is assigned
        // first because the count update depends on the size.
        Settings.instance.gameSize = MapSize.sizes[pos];

        fragment.updatePlayerCounts();
    }

    @Override
    public void onNothingSelected(AdapterView parent)
    {

    }
}
