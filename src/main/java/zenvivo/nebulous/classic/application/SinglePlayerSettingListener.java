/*
 * Spinner listener on the single-player setup screen. It stores the selected map size in the
 * shared Settings, then rebuilds the maximum-player spinner.
 */
package zenvivo.nebulous.classic.application;

import android.view.View;
import android.widget.AdapterView;

import zenvivo.nebulous.game.MapSize;

class SinglePlayerSettingListener implements AdapterView.OnItemSelectedListener
{
    final SinglePlayerSetupFragment fragment;

    SinglePlayerSettingListener(SinglePlayerSetupFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int pos, long id)
    {
        // The size is set before refreshMaxPlayerSpinner runs, so the spinner's choices follow the
        // new size.
        Settings.instance.gameSize = MapSize.sizes[pos];

        fragment.refreshMaxPlayerSpinner();
    }

    @Override
    public void onNothingSelected(AdapterView parent)
    {

    }
}
