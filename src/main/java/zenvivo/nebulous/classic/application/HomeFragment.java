/*
 * Drives the home menu: after ButterKnife injects the layout's controls, the fragment mirrors the
 * shared Settings.instance region and game mode into two spinners and routes four buttons through
 * one click handler. The play and find-group buttons open a client connection to the address
 * mapped for the chosen region, but only while the client is disconnected, and find-group may
 * first show a warning dialog. Between onResume and onPause the fragment is registered as a
 * connection listener that posts state changes to the UI thread, and each resume offers to restore
 * a stats backup holding more XP.
 */
package zenvivo.nebulous.classic.application;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.classic.model.Region;
import zenvivo.nebulous.classic.stats.DatabaseBackup;
import zenvivo.nebulous.game.AbstractGameServer;
import zenvivo.nebulous.logging.AsyncLogger;
import zenvivo.nebulous.game.ConnectionListener2;
import zenvivo.nebulous.game.ConnectionState;
import zenvivo.nebulous.game.QueueMode;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.logging.Level;

public class HomeFragment extends Fragment implements View.OnClickListener,
        ConnectionListener2 {

    public static final String TAG = HomeFragment.class.getName();
    
    /**
     * Filled by the generated HomeFragment$$ViewInjector during onCreateView, so these fields are
     * null before that call.
     */
    @InjectView(R.id.sServers) Spinner sServers;
    @InjectView(R.id.sGameModes) Spinner sGameModes;
    @InjectView(R.id.bConnect) ImageButton bConnect;
    @InjectView(R.id.bFindGroup) ImageButton bFindGroup;
    @InjectView(R.id.bSinglePlayer) ImageButton bSinglePlayer;
    @InjectView(R.id.ibCredits) ImageButton ibCredits;
    @InjectView(R.id.llHomeMenuOrientation) LinearLayout llHomeMenuOrientation;

    // Game server address for each region
    Map<Region, String> serverAddresses = new HashMap<Region, String>();

    /**
     * Six regions get an address here, and both connect paths in onClick look up the current
     * region in this table.
     */
    public HomeFragment() {
        serverAddresses.put(Region.US_EAST, "203.0.113.1");
        serverAddresses.put(Region.US_WEST, "203.0.113.2");
        serverAddresses.put(Region.EU, "203.0.113.3");
        serverAddresses.put(Region.EAST_ASIA, "203.0.113.4");
        serverAddresses.put(Region.SOUTH_AMERICA, "203.0.113.5");
        serverAddresses.put(Region.SOUTH_ASIA, "203.0.113.6");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        // Injection has to happen here because onViewCreated dereferences the injected fields
        // straight away.
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // Spinner positions come from enum ordinals, so the spinner entries must follow the
        // declaration order of Region and of the game mode enum.
        sServers.setSelection(Settings.instance.region.ordinal());
        sGameModes.setSelection(Settings.instance.gameMode.ordinal());
        sServers.setOnItemSelectedListener(new HomeSpinnerSelectListener(this));
        sGameModes.setOnItemSelectedListener(new HomeModeSelectListener(this));
        bConnect.setOnClickListener(this);
        bFindGroup.setOnClickListener(this);
        bSinglePlayer.setOnClickListener(this);
        ibCredits.setOnClickListener(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Either orientation gives a vertical menu, and onResume applies the same rule.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
            llHomeMenuOrientation.setOrientation(LinearLayout.VERTICAL);
        else
            llHomeMenuOrientation.setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void onClick(View v) {
        // While the client is in any state other than DISCONNECTED, all four buttons are ignored,
        // including single player and credits, so a second connect cannot start during an existing
        // connection attempt.
        if (Settings.instance.client.getConnectionState() != ConnectionState.DISCONNECTED)
            return;

        if (v == bConnect) {
            // Score and the set of known players are reset before a fresh play session starts.
            Settings.instance.score.set(0L);
            Settings.instance.knownPlayers = new HashSet<>();
            // Connects with the region's address, a fixed port, the chosen mode in the PLAY queue
            // and that mode's score limit from AbstractGameServer.
            Settings.instance.client.connect(serverAddresses
                    .get(Settings.instance.region), 27924,
                    Settings.instance.gameMode, QueueMode.PLAY,
                    AbstractGameServer
                            .getScoreLimit(Settings.instance.gameMode),
                    Settings.instance.loginTicket,
                    Settings.instance.playerAlias,
                    Settings.instance.desiredStatus);
        } else if (v == bFindGroup) {

            // Once the user has opted out of the warning, this connects straight to the FIND_GROUP
            // queue; unlike the play path, score and known players are left as they are.
            if (Settings.instance.dontShowFindingGroupsWarning) {
                Settings.instance.client.connect(
                        serverAddresses.get(Settings.instance.region), 27924,
                        Settings.instance.gameMode, QueueMode.FIND_GROUP,
                        AbstractGameServer
                                .getScoreLimit(Settings.instance.gameMode),
                        Settings.instance.loginTicket,
                        Settings.instance.playerAlias,
                        Settings.instance.desiredStatus);
                return;
            }

            // Otherwise a warning dialog is built, where OK hands off to HomeFindGroupListener and
            // Cancel, having a null listener, only dismisses the dialog.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    getActivity())
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(getActivity().getString(R.string.Warning))
                    .setPositiveButton(
                            getActivity().getString(R.string.OK),
                            new HomeFindGroupListener(this))
                    .setNegativeButton(
                            getActivity().getString(R.string.Cancel), null);

            // The dialog body is a vertical layout holding the warning text above a "don't show
            // again" box that starts unchecked and reports toggles to HomeCheckedChangeListener.
            LinearLayout view = new LinearLayout(getActivity());
            view.setOrientation(LinearLayout.VERTICAL);
            TextView twGroupTitle = new TextView(getActivity());
            twGroupTitle.setText(getActivity().getString(
                    R.string.Content_rating_of_the_app_may_change_when_finding_groups_));

            CheckBox cbDontWarnAgain = new CheckBox(getActivity());
            cbDontWarnAgain.setText(getActivity().getString(
                    R.string.Dont_show_again));
            cbDontWarnAgain.setChecked(false);
            cbDontWarnAgain
                    .setOnCheckedChangeListener(new HomeCheckedChangeListener(
                            this));

            view.addView(twGroupTitle);
            view.addView(cbDontWarnAgain);

            alertDialogBuilder.setView(view);

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } else if (v == bSinglePlayer) {
            ((MainActivity) getActivity()).setScreen(Screen.SETTING_UP_SP);
        } else if (v == ibCredits) {
            ((MainActivity) getActivity()).setScreen(Screen.VIEWING_CREDITS);
        }
    }

    /**
     * Stores the region chosen in the servers spinner in the shared settings, and the comparison
     * skips the write when that region is already current.
     */
    void setServer(Region server) {

        if (server != Settings.instance.region) {
            Settings.instance.region = server;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering balances the addListener call in onResume, so connection state changes
        // stop reaching a paused fragment.
        Settings.instance.client.removeListener(this);
        try {
            // Settings are written to the activity's private preferences each time the fragment
            // pauses.
            Settings.saveSettings(getActivity(), getActivity().getPreferences(Context.MODE_PRIVATE).edit());
        } catch (Exception e) {}
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            llHomeMenuOrientation.setOrientation(LinearLayout.VERTICAL);
        else
            llHomeMenuOrientation.setOrientation(LinearLayout.VERTICAL);
        
        Settings.instance.client.addListener(this);
        // Every control is re-enabled on resume, whatever state it was left in.
        sServers.setEnabled(true);
        sGameModes.setEnabled(true);
        bConnect.setEnabled(true);
        bFindGroup.setEnabled(true);
        bSinglePlayer.setEnabled(true);
        ibCredits.setEnabled(true);

        try {
            final MainActivity mainActivity = ((MainActivity) getActivity());
            // getActivity returns null when the fragment is not attached, and in that case the
            // backup check is skipped.
            if (mainActivity != null) {
            	final long earned = DatabaseBackup.loadStats(mainActivity);
            	// A backup whose XP exceeds the default stats' XP triggers a restore prompt: 1200
            	// stored against 900 current asks, while an equal value does not. Yes goes to
            	// HomeResetListener, and No just closes the dialog.
            	if (earned > Settings.instance.modeStats.defaultStats.xp) {
                    new AlertDialog.Builder(mainActivity).setIcon(
                            android.R.drawable.ic_dialog_alert)
                            .setTitle(getString(R.string.Warning))
                            .setMessage(getString(
                                    R.string.Found_a_single_player_stats_backup_with_higher_XP__Do_you_want_to_restore_the_backup_))
                            .setPositiveButton(getString(R.string.Yes),
                                    new HomeResetListener(this, mainActivity))
                            .setNegativeButton(getString(R.string.No), null)
                            .show();
            	}
            }
        } catch (Exception ex) {
            // Any failure while loading the backup or showing the prompt is logged at SEVERE
            // instead of interrupting the resume.
            AsyncLogger.instance.logException(Level.SEVERE, ex.getMessage(), ex);
        }
    }

    @Override
    public void onStateChanged(final ConnectionState result) {
        // Called through ConnectionListener2 while the fragment is registered. The update is
        // posted to the UI thread, and it is dropped when the fragment has no activity.
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new HomeConnectionStateUpdater(this, result));
        }
    }
}
