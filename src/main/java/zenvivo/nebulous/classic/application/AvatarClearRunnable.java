/*
 * Resets the avatar adapter's unlock state using the level computed for zero experience and an
 * empty set of unlocked entries.
 */
package zenvivo.nebulous.classic.application;

import java.util.HashSet;

import zenvivo.nebulous.game.Experience;

class AvatarClearRunnable implements Runnable
{
    final AvatarFragment fragment;

    AvatarClearRunnable(AvatarFragment fragment)
    {
        this.fragment = fragment;
    }

    public void run()
    {
        this.fragment.adapter.setUnlockState(Experience.levelFromXp(0L), new HashSet());
    }
}
