/*
 * Runnable that makes the statistics fragment show a newly constructed GameOptions instead of
 * supplied statistics.
 */
package zenvivo.nebulous.classic.application;

import zenvivo.nebulous.game.GameOptions;

class StatisticsEmptyRefreshRunnable implements Runnable
{
    final StatisticsFragment fragment;

    StatisticsEmptyRefreshRunnable(StatisticsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        fragment.showStats(new GameOptions());
    }
}
