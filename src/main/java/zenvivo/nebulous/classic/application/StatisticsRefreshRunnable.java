/*
 * Runnable that holds a GameOptions of statistics, fixed at construction, and passes it to the
 * fragment's showStats when it runs.
 */
package zenvivo.nebulous.classic.application;

import zenvivo.nebulous.game.GameOptions;

class StatisticsRefreshRunnable implements Runnable
{
    final StatisticsFragment fragment;
    final GameOptions stats;

    StatisticsRefreshRunnable(StatisticsFragment fragment, GameOptions stats)
    {
        this.fragment = fragment;
        this.stats = stats;
    }

    @Override
    public void run()
    {
        fragment.showStats(stats);
    }
}
