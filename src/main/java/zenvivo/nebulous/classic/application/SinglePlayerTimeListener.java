/*
 * Spinner listener on the single-player setup screen that turns the selected position into a game
 * duration stored in the shared Settings.
 */
package zenvivo.nebulous.classic.application;

import android.view.View;
import android.widget.AdapterView;

class SinglePlayerTimeListener implements AdapterView.OnItemSelectedListener
{
    final SinglePlayerSetupFragment fragment;

    SinglePlayerTimeListener(SinglePlayerSetupFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int pos, long id)
    {
        // Each position step adds 60. For example, position 0 gives 60 and position 2 gives
        // (2+1)*60 = 180.
        Settings.instance.gameDuration = (short)((pos + 1)*60);
    }

    @Override
    public void onNothingSelected(AdapterView parent)
    {

    }
}
