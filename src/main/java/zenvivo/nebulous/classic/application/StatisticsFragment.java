/*
 * Drives the statistics screen through its lifecycle. onResume highlights All, registers with
 * Settings.instance.matchState and loads the all-mode stats. Each mode click moves the highlight
 * and calls selectMode, which either shows a copy of locally stored stats at once or shows a blank
 * set and asks activity.accountManager. The answer reaches onResult and goes to the UI thread
 * through StatisticsRefreshRunnable, while showStats turns any GameOptions into the level bar and
 * the label texts. onPause removes the listener again, and callbacks do nothing while activity is
 * unset.
 */
package zenvivo.nebulous.classic.application;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.classic.model.OwnerType;
import zenvivo.nebulous.game.ClanRank;
import zenvivo.nebulous.game.Experience;
import zenvivo.nebulous.game.GameMode;
import zenvivo.nebulous.game.GameOptions;
import zenvivo.nebulous.game.GameMode2;
import zenvivo.nebulous.game.ClickableFragment;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Statistics screen with one button per game mode, plus All and Done, and a level bar. In single
 * player it shows stats kept in Settings; otherwise it requests them over activity.accountManager and
 * shows them when they arrive.
 */
public class StatisticsFragment extends Fragment implements View.OnClickListener, ClickableFragment
{
    public static final String TAG = StatisticsFragment.class.getName();


    public static Screen sharedInstance = Screen.ACCOUNT_MENU;

    @InjectView(R.id.bDone) Button bDone;
    @InjectView(R.id.bAll) Button bAll;
    @InjectView(R.id.bFFA) Button bFFA;
    @InjectView(R.id.bTMS) Button bTMS;
    @InjectView(R.id.bTMS_TIME) Button bTMS_TIME;
    @InjectView(R.id.bSurvival) Button bSurvival;
    @InjectView(R.id.bSoccer) Button bSoccer;
    @InjectView(R.id.bMHM) Button bMHM;
    @InjectView(R.id.bCTF) Button bCTF;

    @InjectView(R.id.pbXP) ProgressBar pbXP;
    @InjectView(R.id.tvXP) TextView tvXP;
    @InjectView(R.id.tvStatus) TextView tvStatus;
    @InjectView(R.id.tvDots) TextView tvDots;
    @InjectView(R.id.tvBlobEat) TextView tvBlobEat;
    @InjectView(R.id.tvBlobLost) TextView tvBlobLost;
    @InjectView(R.id.tvMassGained) TextView tvMassGained;
    @InjectView(R.id.tvMassEjected) TextView tvMassEjected;
    @InjectView(R.id.tvTimesEjected) TextView tvTimesEjected;
    @InjectView(R.id.tvTimesSplit) TextView tvTimesSplit;
    @InjectView(R.id.tvBigBlob) TextView tvBigBlob;
    @InjectView(R.id.tvHighScore) TextView tvHighScore;
    @InjectView(R.id.tvAverageScore) TextView tvAverageScore;
    @InjectView(R.id.tvRestarts) TextView tvRestarts;
    @InjectView(R.id.tvLongLife) TextView tvLongLife;
    @InjectView(R.id.tvGamesWon) TextView tvGamesWon;
    @InjectView(R.id.tvBHCollisions) TextView tvBHCollisions;
    @InjectView(R.id.tvSMBHCollisions) TextView tvSMBHCollisions;
    @InjectView(R.id.tvSMBHAbsorbed) TextView tvSMBHAbsorbed;

    /**
     * Holds the buttons whose backgrounds are reset before one is highlighted; it stays empty
     * until onViewCreated fills it.
     */
    private List<Button> menuButtons = new ArrayList<Button>();

    /**
     * Set between onAttach and onDetach; onResult and onSignedOut return early when it is null, so
     * a reply that arrives after detach is dropped.
     */
    private MainActivity activity;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The host must be a MainActivity, or this cast throws ClassCastException.
        this.activity = (MainActivity) activity;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        this.activity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_statistics, container, false);
        // Fills the @InjectView fields from the inflated layout; the listener setup in
        // onViewCreated relies on this having run.
        ButterKnife.inject(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Placeholder until the first stats are shown; the trailing newline matches the two-line
        // caption that showStats writes.
        tvXP.setText(activity.getString(R.string.Loading___) + '\n');
        pbXP.setProgress(0);

        bDone.setOnClickListener(this);
        // onClick handles Done separately; every other button goes through selectMode.
        bAll.setOnClickListener(this); bFFA.setOnClickListener(this); bTMS.setOnClickListener(this); bTMS_TIME.setOnClickListener(this); bMHM.setOnClickListener(this); bCTF.setOnClickListener(this); bSoccer.setOnClickListener(this); bSurvival.setOnClickListener(this);
        // Rebuilt for each new view so it never holds buttons from an earlier view.
        menuButtons = new ArrayList<Button>();
        menuButtons.add(bDone);
        menuButtons.add(bAll); menuButtons.add(bFFA); menuButtons.add(bTMS); menuButtons.add(bTMS_TIME); menuButtons.add(bMHM); menuButtons.add(bCTF); menuButtons.add(bSurvival); menuButtons.add(bSoccer);
    }

    /**
     * A null mode stands for all modes, as sent by the All button and by onResume.
     */
    private void selectMode(GameMode mode)
    {
        // Single player shows locally kept stats; otherwise they are requested and arrive in onStatsLoaded
        if(Settings.instance.client.getPlayState() == GameMode2.SINGLE)
        {
            // A copy, so the stored per-mode stats keep their own XP.
            GameOptions o = new GameOptions((GameOptions) Settings.instance.statsByMode.get(mode));
            // The level bar always uses the overall total from defaultStats, not the per-mode value.
            o.xp = Settings.instance.modeStats.defaultStats.xp;

            showStats(o);
        }
        else
        {
            // A fresh GameOptions replaces the previous mode's figures while the request is
            // pending, and the caption is then set back to the loading text.
            showStats(new GameOptions());
            tvXP.setText(activity.getString(R.string.Loading___) + '\n');

            // Clan stats are requested with Settings.instance.lastMessage and player stats with
            // the selected slot; in both cases this fragment is the callback, and the reply
            // arrives in onResult.
            if(Settings.instance.playerType == OwnerType.CLAN)
                activity.accountManager.getClanStats(mode, Settings.instance.lastMessage, this);
            else activity.accountManager.getPlayerStats(mode, Settings.instance.selectedSlot, this);
        }
    }

    @Override
    public void onClick(View view)
    {
        if(view == bDone)
            activity.onBackPressed();
        else
        {
            // Only the clicked button stays highlighted: all are cleared first, then the clicked
            // one is marked.
            for(Button b : menuButtons)
                b.setBackgroundResource(R.drawable.menu_background_unselected);

            if(view instanceof Button)
                view.setBackgroundResource(R.drawable.menu_background_selected);

            // bMHM selects GameMode.FFA_TIME.
            if(view == bAll) selectMode(null);
            else if(view == bCTF) selectMode(GameMode.CTF);
            else if(view == bFFA) selectMode(GameMode.FFA);
            else if(view == bMHM) selectMode(GameMode.FFA_TIME);
            else if(view == bTMS) selectMode(GameMode.TEAMS);
            else if(view == bTMS_TIME) selectMode(GameMode.TEAMS_TIME);
            else if(view == bSurvival) selectMode(GameMode.SURVIVAL);
            else if(view == bSoccer) selectMode(GameMode.SOCCER);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Every resume starts on All: highlights are reset, All is marked, and the all-mode stats
        // are loaded.
        for(Button b : menuButtons)
            b.setBackgroundResource(R.drawable.menu_background_unselected);
        bAll.setBackgroundResource(R.drawable.menu_background_selected);

        // Added here and removed in onPause, so this fragment listens only while resumed.
        Settings.instance.matchState.addListener(this);
        selectMode(null);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        Settings.instance.matchState.removeListener(this);
    }

    /**
     * Sign-in events need no reaction here; only onResult and onSignedOut change what is shown.
     */
    @Override
    public void onSignInStarted(){}

    @Override
    public void onSignInResult(final boolean loading) {}

    /**
     * Posted with runOnUiThread because this may be called off the UI thread; null stats or a
     * detached fragment end it early.
     */
    @Override
    public void onResult(final GameOptions stats)
    {
        if(activity == null || stats == null)
            return;

        activity.runOnUiThread(new StatisticsRefreshRunnable(this, stats));
    }

    /**
     * Must run on the UI thread. The level comes from the clan rank curve or the player level
     * curve, and the bar shows how far xp lies between this level's threshold and the next. Say
     * the curve puts level 4 at 1,000 and level 5 at 2,000, and xp is 1,250: progress is 250 /
     * 1,000 = 0.25, so the bar is set to 25.
     */
    void showStats(GameOptions o)
    {
        int playerLevel;
        long xpBase, xpNext;

        // xp is the experience total. Clan players go through rankFromXp and
        // xpForRank, others through levelFromXp and xpForLevel.
        if(Settings.instance.playerType == OwnerType.CLAN)
            playerLevel = Experience.rankFromXp(o.xp);
        else playerLevel = Experience.levelFromXp(o.xp);

        if(Settings.instance.playerType == OwnerType.CLAN)
            xpBase = Experience.xpForRank(playerLevel);
        else xpBase = Experience.xpForLevel(playerLevel);

        if(Settings.instance.playerType == OwnerType.CLAN)
            xpNext = Experience.xpForRank(playerLevel+1);
        else xpNext = Experience.xpForLevel(playerLevel+1);

        // Casting to float before dividing keeps the fraction; integer division would give 0 for
        // any xp short of the next level.
        float progress = ((float) (o.xp-xpBase)) / (xpNext-xpBase);
        pbXP.setProgress((int) (progress * 100));

        // The caption is the LEVEL string and the level, a newline, then xp over the next
        // threshold, both grouped for the default locale, such as 1,250 / 2,000.
        tvXP.setText(activity.getResources().getString(R.string.LEVEL) + " " + playerLevel + '\n' + NumberFormat.getIntegerInstance().format(o.xp) + " / " + NumberFormat.getIntegerInstance().format(xpNext));
        tvAverageScore.setText("" + NumberFormat.getIntegerInstance().format(o.averageScore));
        tvBigBlob.setText("" + NumberFormat.getIntegerInstance().format(o.biggestBlob));
        tvBlobEat.setText("" + NumberFormat.getIntegerInstance().format(o.blobsEaten));
        tvBlobLost.setText("" + NumberFormat.getIntegerInstance().format(o.blobsLost));
        tvDots.setText("" + NumberFormat.getIntegerInstance().format(o.dotsEaten));
        tvGamesWon.setText("" + NumberFormat.getIntegerInstance().format(o.gamesWon));
        // longestLife is shown as hh:mm:ss through formatDuration rather than as a count.
        tvLongLife.setText("" + formatDuration(o.longestLife));
        tvHighScore.setText("" + NumberFormat.getIntegerInstance().format(o.highestScore));
        tvMassGained.setText("" + NumberFormat.getIntegerInstance().format(o.massGained));
        tvMassEjected.setText("" + NumberFormat.getIntegerInstance().format(o.massEjected));
        tvTimesEjected.setText("" + NumberFormat.getIntegerInstance().format(o.ejectCount));
        tvTimesSplit.setText("" + NumberFormat.getIntegerInstance().format(o.splitCount));
        tvRestarts.setText("" + NumberFormat.getIntegerInstance().format(o.timesRestarted));
        tvBHCollisions.setText("" + NumberFormat.getIntegerInstance().format(o.bhCollidedCount));
        tvSMBHCollisions.setText("" + NumberFormat.getIntegerInstance().format(o.smbhCollidedCount));
        tvSMBHAbsorbed.setText("" + NumberFormat.getIntegerInstance().format(o.smbhEatenCount));

        // A non-null password field is shown as the status line; otherwise the line is hidden and
        // its space freed.
        if(o.password != null) {
            tvStatus.setText(o.password);
            tvStatus.setVisibility(View.VISIBLE);
        } else tvStatus.setVisibility(View.GONE);
    }

    /**
     * Splits milliseconds into whole hours, minutes and seconds and drops leftover milliseconds;
     * negative input shows as 00:00:00. For 3,725,500 ms, 1 hour leaves 125,500, then 2 minutes
     * leave 5,500, then 5 seconds, giving 01:02:05. Hours do not wrap at 24 and may take more than
     * two digits.
     */
    public static String formatDuration(long duration)
    {
        long diff = duration;
        if(diff < 0)
            diff = 0;

        long diffHours = TimeUnit.MILLISECONDS.toHours(diff);
        // Each unit is subtracted before the next is read, so minutes and seconds stay below 60.
        diff -= TimeUnit.HOURS.toMillis(diffHours);
        long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
        diff -= TimeUnit.MINUTES.toMillis(diffMinutes);
        long diffSeconds = TimeUnit.MILLISECONDS.toSeconds(diff);

        return String.format("%02d:%02d:%02d", diffHours, diffMinutes, diffSeconds);
    }

    /**
     * After sign-out, a StatisticsEmptyRefreshRunnable is posted to the UI thread unless the
     * fragment is detached.
     */
    @Override
    public void onSignedOut()
    {
        if(activity == null)
            return;

        activity.runOnUiThread(new StatisticsEmptyRefreshRunnable(this));
    }

    /**
     * The remaining ClickableFragment callbacks are left empty, so errors, lists, scores and clan
     * events do not change this screen.
     */
    @Override
    public void onError(String message, boolean show){}

    @Override
    public void onResult(List list){}

    @Override
    public void onScoresLoaded(List list){}

    @Override
    public void onClanRole(String name, ClanRank rank){}

    @Override
    public void onClanLeft(){}

    @Override
    public void onClanInfo(String name, String motd, boolean open, ClanRank rank){}
}
