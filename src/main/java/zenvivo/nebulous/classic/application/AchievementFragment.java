/*
 * Achievements screen: it lists Achievement.ALL with an unlocked-count progress line.
 * onViewCreated installs an AchievementAdapter that starts with an empty set. onResume registers
 * the fragment as a matchState listener and picks a data source. In single-player play the local
 * stats are shown at once. Otherwise it requests player stats for Settings.instance.selectedSlot,
 * or clan stats for Settings.instance.lastMessage. Requested results come back through onResult,
 * which hands them to an AchievementRunnable on the UI thread, and a sign-out posts
 * AchievementEmptyRunnable instead. showAchievements applies a result by updating the progress
 * line, then the adapter, then hiding the loading status.
 */
package zenvivo.nebulous.classic.application;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.classic.friends.AchievementAdapter;
import zenvivo.nebulous.classic.model.OwnerType;
import zenvivo.nebulous.game.Achievement;
import zenvivo.nebulous.game.ClanRank;
import zenvivo.nebulous.game.ClickableFragment;
import zenvivo.nebulous.game.GameMode2;
import zenvivo.nebulous.game.GameOptions;

import java.util.HashSet;
import java.util.List;

public class AchievementFragment extends Fragment implements View.OnClickListener, ClickableFragment {

    public final static String TAG = AchievementFragment.class.getName();

    @InjectView(R.id.bDone)
    Button bDone;

    @InjectView(R.id.lvAchievements)
    ListView lvAchievements;

    @InjectView(R.id.tvStatus)
    TextView tvStatus;

    @InjectView(R.id.tvAchievementProgress)
    TextView tvAchievementProgress;

    @InjectView(R.id.tvAchievementPercentHeader)
    TextView tvAchievementPercentHeader;

    private AchievementAdapter achievementAdapter;
    private MainActivity mainActivity;

    public static Screen currentScreen = Screen.ACCOUNT_MENU;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MainActivity) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mainActivity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_achievements, container, false);
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bDone.setOnClickListener(this);
        // The list shows every achievement immediately, with an empty set, until showAchievements
        // supplies real data through update.
        achievementAdapter = new AchievementAdapter(mainActivity, new HashSet<>(), Achievement.ALL);
        lvAchievements.setAdapter(achievementAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v == bDone) {
            mainActivity.onBackPressed();
        }
    }

    @Override
    public void onSignInStarted() {
        // Don't care
    }

    @Override
    public void onSignInResult(boolean isSignedIn) {
        // Don't care
    }

    @Override
    public void onResult(GameOptions achievement) {
        // Results that arrive after onDetach, or null results, are dropped instead of being
        // posted.
        if (mainActivity != null && achievement != null) {
            mainActivity.runOnUiThread(new AchievementRunnable(this, achievement));
        }
    }

    @Override
    public void onSignedOut() {
        // Runs AchievementEmptyRunnable on the UI thread. This uses mainActivity directly, so it
        // depends on the fragment being attached.
        mainActivity.runOnUiThread(new AchievementEmptyRunnable(this));
    }

    @Override
    public void onError(String message, boolean show) {
        // Not used in this screen
    }

    @Override
    public void onResult(List friends) {
        // Not used in this screen
    }

    @Override
    public void onScoresLoaded(List requests) {
        // Not used in this screen
    }

    @Override
    public void onClanRole(String name, ClanRank rank) {
        // Not used in this screen
    }

    @Override
    public void onClanInfo(String name, String motd, boolean open, ClanRank rank) {
        // Not used in this screen
    }

    @Override
    public void onClanLeft() {
        // Not used in this screen
    }

    /**
     * Updates the achievement progress meter.
     */
    private void updateProgress(GameOptions achievement) {
        // A null result hides the progress line entirely.
        if (achievement == null) {
            tvAchievementProgress.setVisibility(View.GONE);
        } else {
            tvAchievementProgress.setVisibility(View.VISIBLE);
            // The percent header is shown only when the result's extras list is non-empty.
            if (achievement.extras.size() > 0) {
                tvAchievementPercentHeader.setVisibility(View.VISIBLE);
            } else {
                tvAchievementPercentHeader.setVisibility(View.GONE);
            }
            int total = Achievement.ALL.size();
            int unlocked = achievement.members.size();
            // Integer division truncates: 7 unlocked of 30 gives 700 / 30 = 23. Achievement.ALL
            // must be non-empty, or this divides by zero.
            int percent = unlocked * 100 / total;

            // With those numbers the text reads "Progress: 7 / 30 (23%)". The %% produces a
            // literal percent sign.
            tvAchievementProgress.setText(String.format("Progress: %d / %d (%d%%)", unlocked, total, percent));
        }

    }

    /**
     * Registers for updates and requests the achievements to show.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The status stays visible until showAchievements hides it, whether that happens
        // synchronously below or later from a posted runnable.
        tvStatus.setVisibility(View.VISIBLE);

        Settings.instance.matchState.addListener(this);
        // Single-player stats are already held locally, so they are shown synchronously without a
        // request.
        if (Settings.instance.client.getPlayState() == GameMode2.SINGLE) {
            // Reads the stats entry stored under the null key and casts it to GameOptions. If the
            // entry is missing, showAchievements receives null and the progress line is hidden.
            final GameOptions gameOptions = (GameOptions) Settings.instance.statsByMode.get(null);
            showAchievements(gameOptions);
        } else if (Settings.instance.playerType == OwnerType.PLAYER) {
            // The result comes back through onResult, which only fires while registered,
            // so registering above must happen first.
            mainActivity.accountManager.getPlayerStats(null, Settings.instance.selectedSlot, this);
        } else {
            // Another player's achievements
            mainActivity.accountManager.getClanStats(null, Settings.instance.lastMessage, this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops matchState events once the screen is paused. onResume registers again and requests
        // fresh data.
        Settings.instance.matchState.removeListener(this);
    }

    /**
     * Package-visible so the runnables can call it. The progress line, adapter and status are
     * updated in that order, and the loading status is cleared only after the data is applied.
     */
    final void showAchievements(GameOptions options) {
        updateProgress(options);
        achievementAdapter.update(options);
        tvStatus.setVisibility(View.GONE);
    }
}
