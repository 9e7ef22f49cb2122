/*
 * Spinner listener on the public game setup screen. It stores the chosen game mode in the shared
 * Settings, then updates the player counts.
 */
package zenvivo.nebulous.classic.application;

import android.view.View;
import android.widget.AdapterView;

import zenvivo.nebulous.game.GameMode;

class PublicGameModeListener implements AdapterView.OnItemSelectedListener
{
    final PublicGameSetupFragment fragment;

    PublicGameModeListener(PublicGameSetupFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int pos, long id)
    {
        // The row id, cast to int, indexes GameMode.values. It is set before updatePlayerCounts so
        // that the update sees the new mode.
        Settings.instance.gameMode = GameMode.values[(int)id];

        fragment.updatePlayerCounts();
    }

    @Override
    public void onNothingSelected(AdapterView parent)
    {

    }
}
