/*
 * Runnable that holds a GameOptions carrying achievement data and passes it to the fragment's
 * showAchievements when it runs.
 */
package zenvivo.nebulous.classic.application;

import zenvivo.nebulous.game.GameOptions;

class AchievementRunnable implements Runnable
{
    final AchievementFragment fragment;
    /**
     * The reference is fixed at construction.
     */
    final GameOptions achievements;

    AchievementRunnable(AchievementFragment fragment, GameOptions achievements)
    {
        this.fragment = fragment;
        this.achievements = achievements;
    }

    @Override
    public void run()
    {
        fragment.showAchievements(achievements);
    }
}
