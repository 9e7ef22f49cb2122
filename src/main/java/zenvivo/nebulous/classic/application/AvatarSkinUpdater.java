package zenvivo.nebulous.classic.application;

import zenvivo.nebulous.game.Experience;
import zenvivo.nebulous.game.GameOptions;

/**
 * Refreshes avatar unlocks from a profile, using the level derived from profile.xp and the
 * profile.members set.
 */
class AvatarSkinUpdater implements Runnable
{
    final AvatarFragment fragment;
    final GameOptions profile;

    AvatarSkinUpdater(AvatarFragment fragment, GameOptions profile)
    {
        this.fragment = fragment;
        this.profile = profile;
    }

    public void run()
    {
        this.fragment.adapter.setUnlockState(Experience.levelFromXp(this.profile.xp), this.profile.members);
    }
}
