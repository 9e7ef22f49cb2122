/*
 * Timer task whose every run posts a RefreshRunnable to the UI thread, so that the button updates
 * happen there rather than on the timer's thread.
 */
package zenvivo.nebulous.classic.application;

import java.util.TimerTask;

class RefreshTask extends TimerTask
{
    final PlayerListFragment fragment;

    RefreshTask(PlayerListFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        if (fragment.activity != null)
        {
            fragment.activity.runOnUiThread(new RefreshRunnable(this));
        }
    }
}
