package zenvivo.nebulous.classic.application;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TableLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import common.ui.dialog.alert.AlertHelper;
import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.classic.model.ScoreboardScope;
import zenvivo.nebulous.game.ClickableFragment;
import zenvivo.nebulous.game.GameListener;
import zenvivo.nebulous.game.GameMode;
import zenvivo.nebulous.game.GameMode2;
import zenvivo.nebulous.game.GameOptions;
import zenvivo.nebulous.game.GameType;
import zenvivo.nebulous.game.ClanRank;
import zenvivo.nebulous.game.LeaderboardEntry;
import zenvivo.nebulous.game.Visibility;
import zenvivo.nebulous.leaderboard.Period;
import zenvivo.nebulous.leaderboard.ScoreEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Leaderboard screen with three period boards (daily, weekly, all-time) and four XP boards, shown
 * ten rows per page. It implements GameListener only to receive score results; every other
 * callback is ignored.
 */
public class LeaderboardsFragment extends Fragment implements View.OnClickListener, ClickableFragment, GameListener {

    @InjectView(R.id.tlScores)
    TableLayout tlScores;

    public static final String TAG = LeaderboardsFragment.class.getName();

    @InjectView(R.id.bDaily)
    Button bDaily;
    @InjectView(R.id.bWeekly)
    Button bWeekly;
    @InjectView(R.id.bAllTime)
    Button bAlltime;
    @InjectView(R.id.bGlobalXP)
    Button bGlobalXP;
    @InjectView(R.id.bPlayerXPRank)
    Button bPlayerXPRank;
    @InjectView(R.id.bGlobalClanXP)
    Button bGlobalClanXP;
    @InjectView(R.id.bMyClanXP)
    Button bMyClanXP;
    @InjectView(R.id.bDone)
    Button bDone;
    @InjectView(R.id.ibNext)
    ImageButton ibNext;
    @InjectView(R.id.ibPrev)
    ImageButton ibPrev;

    /**
     * Exactly one of timeframe and scope is in use. A period board sets timeframe and nulls scope;
     * an XP board sets scope and nulls timeframe. A null scope means the period board is shown.
     */
    private Period timeframe = Period.DAILY;
    /**
     * Index of the first row requested. It moves in steps of 10 and is reset to 0 whenever a board
     * is picked.
     */
    int offset;
    ScoreboardScope scope = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_leaderboards, container, false);
        // Fields must be bound here, because onViewCreated and onClick use them straight away.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bDaily.setOnClickListener(this);
        bWeekly.setOnClickListener(this);
        bAlltime.setOnClickListener(this);
        bPlayerXPRank.setOnClickListener(this);
        bGlobalXP.setOnClickListener(this);
        bGlobalClanXP.setOnClickListener(this);
        bMyClanXP.setOnClickListener(this);
        ibNext.setOnClickListener(this);
        ibPrev.setOnClickListener(this);
        bDone.setOnClickListener(this);

        // The daily highlight matches the initial timeframe. Every other board starts unselected.
        bDaily.setBackgroundResource(R.drawable.menu_background_selected);
        bWeekly.setBackgroundResource(R.drawable.menu_background_unselected);
        bAlltime.setBackgroundResource(R.drawable.menu_background_unselected);
        bGlobalXP.setBackgroundResource(R.drawable.menu_background_unselected);
        bGlobalClanXP.setBackgroundResource(R.drawable.menu_background_unselected);
        bPlayerXPRank.setBackgroundResource(R.drawable.menu_background_unselected);
        bMyClanXP.setBackgroundResource(R.drawable.menu_background_unselected);

        timeframe = Period.DAILY;

        // XP boards are only available in multiplayer
        if (Settings.instance.client != null) {
            // When the client is null, these buttons keep the visibility set in the layout.
            bGlobalXP.setVisibility(Settings.instance.client.getPlayState() == GameMode2.MULTI ? View.VISIBLE : View.GONE);
            bPlayerXPRank.setVisibility(Settings.instance.client.getPlayState() == GameMode2.MULTI ? View.VISIBLE : View.GONE);
            bGlobalClanXP.setVisibility(Settings.instance.client.getPlayState() == GameMode2.MULTI ? View.VISIBLE : View.GONE);
            bMyClanXP.setVisibility(Settings.instance.client.getPlayState() == GameMode2.MULTI ? View.VISIBLE : View.GONE);
        }

        // This check comes after the multiplayer block so that the GONE set here is not
        // overwritten by VISIBLE. A player id of -1 hides both boards that are centred on the
        // player.
        MainActivity activity = (MainActivity) getActivity();
        if(activity != null && activity.accountManager.getAccountId() == -1) {
            bPlayerXPRank.setVisibility(View.GONE);
            bMyClanXP.setVisibility(View.GONE);
        }
        // The my-clan board is hidden when there is no clan name, even in multiplayer.
        if(Settings.instance.clanName == null) {
            bMyClanXP.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each board button resets paging to the first page, sets timeframe or scope and nulls the
        // other, and highlights only itself.
        if (v == bDaily) {
            offset = 0;
            timeframe = Period.DAILY;
            scope = null;

            bDaily.setBackgroundResource(R.drawable.menu_background_selected);
            bWeekly.setBackgroundResource(R.drawable.menu_background_unselected);
            bAlltime.setBackgroundResource(R.drawable.menu_background_unselected);
            bGlobalXP.setBackgroundResource(R.drawable.menu_background_unselected);
            bPlayerXPRank.setBackgroundResource(R.drawable.menu_background_unselected);
            bGlobalClanXP.setBackgroundResource(R.drawable.menu_background_unselected);
            bMyClanXP.setBackgroundResource(R.drawable.menu_background_unselected);
        } else if (v == bWeekly) {
            offset = 0;
            timeframe = Period.WEEKLY;
            scope = null;

            bDaily.setBackgroundResource(R.drawable.menu_background_unselected);
            bWeekly.setBackgroundResource(R.drawable.menu_background_selected);
            bAlltime.setBackgroundResource(R.drawable.menu_background_unselected);
            bGlobalXP.setBackgroundResource(R.drawable.menu_background_unselected);
            bPlayerXPRank.setBackgroundResource(R.drawable.menu_background_unselected);
            bGlobalClanXP.setBackgroundResource(R.drawable.menu_background_unselected);
            bMyClanXP.setBackgroundResource(R.drawable.menu_background_unselected);
        } else if (v == bAlltime) {
            offset = 0;
            timeframe = Period.ALLTIME;
            scope = null;

            bDaily.setBackgroundResource(R.drawable.menu_background_unselected);
            bWeekly.setBackgroundResource(R.drawable.menu_background_unselected);
            bAlltime.setBackgroundResource(R.drawable.menu_background_selected);
            bGlobalXP.setBackgroundResource(R.drawable.menu_background_unselected);
            bPlayerXPRank.setBackgroundResource(R.drawable.menu_background_unselected);
            bGlobalClanXP.setBackgroundResource(R.drawable.menu_background_unselected);
            bMyClanXP.setBackgroundResource(R.drawable.menu_background_unselected);
        } else if (v == bGlobalXP) {
            offset = 0;
            timeframe = null;
            scope = ScoreboardScope.GLOBAL;

            bDaily.setBackgroundResource(R.drawable.menu_background_unselected);
            bWeekly.setBackgroundResource(R.drawable.menu_background_unselected);
            bAlltime.setBackgroundResource(R.drawable.menu_background_unselected);
            bGlobalXP.setBackgroundResource(R.drawable.menu_background_selected);
            bPlayerXPRank.setBackgroundResource(R.drawable.menu_background_unselected);
            bGlobalClanXP.setBackgroundResource(R.drawable.menu_background_unselected);
            bMyClanXP.setBackgroundResource(R.drawable.menu_background_unselected);
        } else if (v == bPlayerXPRank) {
            offset = 0;
            timeframe = null;
            scope = ScoreboardScope.RELATIVE;

            bDaily.setBackgroundResource(R.drawable.menu_background_unselected);
            bWeekly.setBackgroundResource(R.drawable.menu_background_unselected);
            bAlltime.setBackgroundResource(R.drawable.menu_background_unselected);
            bGlobalXP.setBackgroundResource(R.drawable.menu_background_unselected);
            bPlayerXPRank.setBackgroundResource(R.drawable.menu_background_selected);
            bGlobalClanXP.setBackgroundResource(R.drawable.menu_background_unselected);
            bMyClanXP.setBackgroundResource(R.drawable.menu_background_unselected);
        } else if (v == bGlobalClanXP) {
            offset = 0;
            timeframe = null;
            scope = ScoreboardScope.GLOBAL_CLAN;

            bDaily.setBackgroundResource(R.drawable.menu_background_unselected);
            bWeekly.setBackgroundResource(R.drawable.menu_background_unselected);
            bAlltime.setBackgroundResource(R.drawable.menu_background_unselected);
            bGlobalXP.setBackgroundResource(R.drawable.menu_background_unselected);
            bPlayerXPRank.setBackgroundResource(R.drawable.menu_background_unselected);
            bGlobalClanXP.setBackgroundResource(R.drawable.menu_background_selected);
            bMyClanXP.setBackgroundResource(R.drawable.menu_background_unselected);
        } else if (v == bMyClanXP) {
            offset = 0;
            timeframe = null;
            scope = ScoreboardScope.MY_CLAN;

            bDaily.setBackgroundResource(R.drawable.menu_background_unselected);
            bWeekly.setBackgroundResource(R.drawable.menu_background_unselected);
            bAlltime.setBackgroundResource(R.drawable.menu_background_unselected);
            bGlobalXP.setBackgroundResource(R.drawable.menu_background_unselected);
            bPlayerXPRank.setBackgroundResource(R.drawable.menu_background_unselected);
            bGlobalClanXP.setBackgroundResource(R.drawable.menu_background_unselected);
            bMyClanXP.setBackgroundResource(R.drawable.menu_background_selected);
        } else if (v == ibNext) {
            // Paging one way makes the opposite arrow visible again.
            ibPrev.setVisibility(View.VISIBLE);
            // Moves forward 10 rows. The guard never lets offset pass 100.
            if (offset + 10 <= 100) {
                offset += 10;
            }
        } else if (v == ibPrev) {
            ibNext.setVisibility(View.VISIBLE);
            // Moves back 10 rows. The guard never lets offset go below 0.
            if (offset >= 10) {
                offset -= 10;
            }
        } else if (v == bDone) {
            // Done only leaves the screen and is left out of the reload list below.
            getActivity().onBackPressed();
        }

        // Prev is enabled only past the first page, and only for boards paged by offset. RELATIVE
        // and MY_CLAN request offset -1 centred on the player, so both arrows stay disabled for
        // them.
        if (offset > 0 && scope != ScoreboardScope.RELATIVE && scope != ScoreboardScope.MY_CLAN) {
            ibPrev.setEnabled(true);
        } else {
            ibPrev.setEnabled(false);
        }

        // Next is enabled while offset + 10 < 100. At offset 80 it stays enabled (90 < 100); at
        // offset 90 it is disabled (100 is not < 100). From the buttons, the last page therefore
        // starts at 90.
        if (offset + 10 < 100 && scope != ScoreboardScope.RELATIVE && scope != ScoreboardScope.MY_CLAN) {
            ibNext.setEnabled(true);
        } else {
            ibNext.setEnabled(false);
        }


        MainActivity main = (MainActivity) getActivity();

        // Every board or arrow click reloads the table. Results arrive through onScores or
        // onXpScores.
        if (main != null &&
                (v == bDaily ||
                        v == bWeekly ||
                        v == bAlltime ||
                        v == ibNext ||
                        v == ibPrev ||
                        v == bGlobalXP ||
                        v == bPlayerXPRank ||
                        v == bGlobalClanXP ||
                        v == bMyClanXP)) {
            loadScores();
        }
    }

    /**
     * Requests one page of 10 rows for the current board. Nothing is requested unless the client
     * visibility is PUBLIC and the fragment is attached. In that case the table keeps its current
     * rows.
     */
    private void loadScores() {
        if (scope == null) {
            MainActivity activity = (MainActivity) getActivity();
            if (Settings.instance.client.session.config == Visibility.PUBLIC && activity != null) {
                if (Settings.instance.client.getPlayState() == GameMode2.MULTI) {
                    // Page size 10 matches the paging step in onClick.
                    activity.accountManager.getHighScores(Settings.instance.gameMode, Settings.instance.region, timeframe, offset, 10, this);
                } else {
                    // single player scores are read from the local store
                    try {
                        // Local entries are converted to LeaderboardEntry so that both sources use
                        // the same row builder.
                        List<ScoreEntry> scores = Settings.instance.client.statsReporter.getEntries(timeframe, offset, 10);
                        List<LeaderboardEntry> list = new ArrayList<>();
                        for (ScoreEntry score : scores) {
                            list.add(new LeaderboardEntry(score.name, score.score));
                        }
                        // Called directly on the current thread. This is fine because onResult
                        // builds its rows through runOnUiThread.
                        onResult(list);
                    }
                    catch(Exception e){
                        AlertHelper.show(getActivity(), "Error",
                                "Failed to retrieve single player high scores", "OK");
                    }
                }
            }
        } else {
            MainActivity activity = (MainActivity) getActivity();
            // XP boards load only in multiplayer, even if their buttons were left visible.
            if (Settings.instance.client.session.config == Visibility.PUBLIC && activity != null &&
                    Settings.instance.client.getPlayState() == GameMode2.MULTI) {

                switch (scope) {
                    case GLOBAL:
                        // The first argument picks clan boards (true) or player boards (false).
                        // Global boards page by offset and pass -1 as the player id.
                        activity.accountManager.getXpLeaderBoard(false, offset, 10, -1, this);
                        break;
                    case GLOBAL_CLAN:
                        activity.accountManager.getXpLeaderBoard(true, offset, 10, -1, this);
                        break;
                    case RELATIVE:
                        // Player-centred boards pass offset -1 and this player's id, so offset is
                        // ignored for them.
                        activity.accountManager.getXpLeaderBoard(false, -1, 10, activity.accountManager.getAccountId(), this);
                        break;
                    case MY_CLAN:
                        activity.accountManager.getXpLeaderBoard(true, -1, 10, activity.accountManager.getAccountId(), this);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The listener is registered before loading, and each resume reloads the current board and
     * page.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Settings.instance.client != null) {
            Settings.instance.client.setListener(this);
            loadScores();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the listener stops client callbacks while the fragment is paused. The cast
        // fixes the parameter type of the null argument, which matters when setListener is
        // overloaded.
        if (Settings.instance.client != null) {
            Settings.instance.client.setListener((GameListener) null);
        }
    }

    @Override
    public void onLobbyList(List lobbies) {

    }

    @Override
    public void onScoreboard(List scoreboard, float minimap) {

    }

    @Override
    public void onCellsUpdate(int[] ids, GameType[] types, Visibility[] flags, boolean[] isSafe) {

    }

    @Override
    public void onGroupLobbyStarted() {

    }

    @Override
    public void onSignInStarted() {

    }

    @Override
    public void onSignInResult(boolean visible) {

    }

    @Override
    public void onResult(GameOptions optiions) {

    }

    @Override
    public void onMessage(int fromId, String fromNickName, String text) {

    }

    @Override
    public void onSignedOut() {

    }

    @Override
    public void onError(String message, boolean show) {

    }

    /**
     * Results may arrive off the UI thread, so the rows are built on it. A detached fragment is
     * ignored, and so is an empty list past the first page, so paging past the last entry leaves
     * the previous page on screen while an empty board shows no rows.
     */
    @Override
    public void onResult(final List scores) {
        Activity activity = getActivity();
        if (activity != null && (scores.size() != 0 || offset == 0)) {
            activity.runOnUiThread(new LeaderboardRowsBuilder(this, activity, scores));
        }
    }

    @Override
    public void onScoresLoaded(final List scores) {

        Activity activity = getActivity();
        if (activity != null && (scores.size() != 0 || offset == 0)) {
            activity.runOnUiThread(new LeaderboardXpRowsBuilder(this, activity, scores));
        }
    }

    @Override
    public void onClanRole(String name, ClanRank rank) {

    }

    @Override
    public void onClanLeft() {

    }

    @Override
    public void onClanInfo(String name, String motd, boolean open, ClanRank rank) {

    }
}
