/*
 * Runnable that makes the achievement fragment display a newly constructed GameOptions in place of
 * any supplied achievement data.
 */
package zenvivo.nebulous.classic.application;

import zenvivo.nebulous.game.GameOptions;

class AchievementEmptyRunnable implements Runnable
{
    final AchievementFragment fragment;

    AchievementEmptyRunnable(AchievementFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        fragment.showAchievements(new GameOptions());
    }
}
