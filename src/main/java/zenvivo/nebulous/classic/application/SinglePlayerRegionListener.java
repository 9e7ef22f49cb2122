/*
 * Spinner listener on the single-player setup screen that stores the difficulty at the selected
 * position in the shared Settings.
 */
package zenvivo.nebulous.classic.application;

import android.view.View;
import android.widget.AdapterView;

import zenvivo.nebulous.game.Difficulty;

class SinglePlayerRegionListener implements AdapterView.OnItemSelectedListener
{
    final SinglePlayerSetupFragment fragment;

    SinglePlayerRegionListener(SinglePlayerSetupFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int pos, long id)
    {
        // The position indexes Difficulty.all directly, so the spinner entries must follow that
        // array's order.
        Settings.instance.difficulty = Difficulty.all[pos];
    }

    @Override
    public void onNothingSelected(AdapterView parent)
    {

    }
}
