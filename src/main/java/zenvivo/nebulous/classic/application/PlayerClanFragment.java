/*
 * Shows the clan player screen, with buttons leading to stats and achievements and a close button.
 * ButterKnife binds the views in onCreateView, and onViewCreated wires them up. The container's
 * orientation follows the device orientation, both at creation and on configuration changes. Each
 * onResume marks the player type as CLAN in Settings.instance and then refreshes the name by
 * posting a PlayerClanUpdater to the UI thread.
 */
package zenvivo.nebulous.classic.application;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.classic.model.OwnerType;

public class PlayerClanFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = PlayerClanFragment.class.getName();

    public static Screen currentScreen = Screen.HOME_MENU;

    @InjectView(R.id.tvName)
    TextView tvName;

    @InjectView(R.id.ibClose)
    ImageButton ibClose;

    @InjectView(R.id.bStats)
    Button bStats;

    @InjectView(R.id.bAchievements)
    Button bAchievements;

    @InjectView(R.id.llClan)
    LinearLayout llClan;

    /**
     * Non-null between onAttach and onDetach. refreshName checks it for null, while the click
     * handlers and the screen helpers use it directly.
     */
    private MainActivity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainActivity) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_player_clan, container, false);

        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bStats.setOnClickListener(this);
        bAchievements.setOnClickListener(this);
        ibClose.setOnClickListener(this);

        // Lays out the clan buttons as a row in landscape and as a column otherwise.
        // onConfigurationChanged reapplies this on rotation.
        final Configuration config = getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            llClan.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            llClan.setOrientation(LinearLayout.VERTICAL);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            llClan.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            llClan.setOrientation(LinearLayout.VERTICAL);
        }
    }

    private void refreshName() {
        // Reads the field once into a local, so a detach between the check and the call cannot
        // null it.
        final MainActivity act = activity;
        if (act != null) {
            // Posting through runOnUiThread makes this callable from any thread. The updater
            // receives both this fragment and the activity.
            act.runOnUiThread(new PlayerClanUpdater(this, act));
        }
    }

    @Override
    public void onClick(View v) {
        // Each button maps to one action. Stats and achievements switch the activity's screen, and
        // close behaves like the back key.
        if (v == bStats) {
            openStats();
        } else if (v == bAchievements) {
            openAchievements();
        } else if (v == ibClose) {
            activity.onBackPressed();
        }
    }

    private void openAchievements() {
        activity.setScreen(Screen.VIEWING_ACHIEVEMENTS);
    }

    private void openStats() {
        activity.setScreen(Screen.VIEWING_STATS);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning to this screen reapplies CLAN before the name refresh
        // is posted.
        Settings.instance.playerType = OwnerType.CLAN;
        refreshName();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
