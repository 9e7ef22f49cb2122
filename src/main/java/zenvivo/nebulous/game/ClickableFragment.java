package zenvivo.nebulous.game;

import java.util.List;

/**
 * A screen that Broadcaster (Settings.matchState) keeps informed of account, profile, score and
 * clan events, and that the account web service's handlers answer directly.
 */
public interface ClickableFragment {

    /** Sign-in has begun. */
    void onSignInStarted();

    /** Sign-in has finished: true when it worked. */
    void onSignInResult(boolean success);

    /** The player's stats and achievements have loaded. */
    void onResult(GameOptions stats);

    void onSignedOut();

    /** A message or error text; show asks for it to be shown as an error. */
    void onError(String message, boolean show);

    /** Score-board rows (LeaderboardEntry). */
    void onResult(List entries);

    /** XP-board rows (RankEntry). */
    void onScoresLoaded(List entries);

    void onClanRole(String name, ClanRank rank);

    void onClanLeft();

    void onClanInfo(String name, String motd, boolean open, ClanRank rank);
}
