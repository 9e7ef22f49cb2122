/*
 * Lets the player set up a private lobby (name, mode, difficulty, size, duration, player limits
 * and hidden flag) and asks the client to create it. Every value is read from and written back to
 * the shared Settings.instance, and onPause saves it. updatePlayerCounts rebuilds the two
 * player-count spinners from the current mode and size, clamping the stored limits first, and
 * onItemSelected reruns it whenever a count changes. Connection state changes reach the fragment
 * only between onResume and onPause, where it registers and unregisters with the client, and are
 * handed to the UI thread.
 */
package zenvivo.nebulous.classic.application;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.game.AbstractGameServer;
import zenvivo.nebulous.game.ConnectionListener2;
import zenvivo.nebulous.game.ConnectionState;
import zenvivo.nebulous.game.GameMode;
import zenvivo.nebulous.game.model.AccessScope;

import java.util.ArrayList;
import java.util.List;

public class PrivateGameSetupFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, ConnectionListener2 {

    public static final String TAG = PrivateGameSetupFragment.class.getName();

    @InjectView(R.id.etName) EditText etName;
    @InjectView(R.id.sGameModes) Spinner sGameModes;
    @InjectView(R.id.sDifficulty) Spinner sDifficulty;
    @InjectView(R.id.sGameSize) Spinner sGameSize;
    @InjectView(R.id.bCancel) Button bCancel;
    @InjectView(R.id.bStart) Button bStart;
    @InjectView(R.id.sMaxPlayerCount) Spinner sMaxPlayerCount;
    @InjectView(R.id.sMinPlayerCount) Spinner sMinPlayerCount;
    @InjectView(R.id.sDuration) Spinner sDuration;
    @InjectView(R.id.cbHidden) CheckBox cbHidden;
    @InjectView(R.id.llDuration) LinearLayout llDuration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_private_game_setup, container, false);
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each widget starts from its stored value. The mode, difficulty and size spinners are
        // selected by enum ordinal, so their entry arrays must list values in each enum's
        // declaration order.
        etName.setText(Settings.instance.privGameName);
        etName.addTextChangedListener(new PrivateNameWatcher(this));

        sGameModes.setSelection(Settings.instance.gameMode.ordinal());
        sGameModes.setOnItemSelectedListener(new GameModeSelectListener(this));

        sDifficulty.setSelection(Settings.instance.difficulty.ordinal());
        sDifficulty.setOnItemSelectedListener(new RegionSelectListener(this));

        sGameSize.setSelection(Settings.instance.gameSize.ordinal());
        sGameSize.setOnItemSelectedListener(new SettingSelectListener(this));

        // Integer division maps durations 1–60 to position 0, 61–120 to position 1, and so on; for
        // example, 180 gives 179 / 60 = 2.
        sDuration.setSelection((Settings.instance.gameDuration - 1) / 60);
        sDuration.setOnItemSelectedListener(new TimeLimitSelectListener(this));

        bStart.setOnClickListener(this);
        bCancel.setOnClickListener(this);

        updatePlayerCounts();
    }

    final void updatePlayerCounts() {
        // The listeners are detached while adapters and selections are replaced, so these
        // programmatic changes are not handled as user picks during the rebuild.
        sMaxPlayerCount.setOnItemSelectedListener(null);
        sMinPlayerCount.setOnItemSelectedListener(null);
        // The duration row is shown only for the four listed modes; for all others it is hidden
        // and takes no space.
        llDuration.setVisibility( (Settings.instance.gameMode == GameMode.SURVIVAL
                                       || Settings.instance.gameMode == GameMode.TEAMS_TIME
                                       || Settings.instance.gameMode == GameMode.FFA_TIME
                                       || Settings.instance.gameMode == GameMode.SOCCER) ? View.VISIBLE : View.GONE );

        // The clamp order matters: the max is capped at the mode-and-size limit first, then the
        // min at the smaller of that limit and the new max. For example, with a cap of 8, a max of
        // 10 and a min of 9 become 8 and 8; with a cap of 8, a max of 4 and a min of 6, the min
        // drops to 4.
        int lives = AbstractGameServer.getPlayerCap(Settings.instance.gameMode, Settings.instance.gameSize);
        if ( Settings.instance.maxPlayersPriv > lives )
            Settings.instance.maxPlayersPriv = lives;

        int livesRem = Settings.instance.maxPlayersPriv;
        int min = Math.min( lives, livesRem );
        if ( Settings.instance.minPlayersPriv > min )
            Settings.instance.minPlayersPriv = min;

        // spinner entries start at 2 players, so position = count - 2
        List<String> data = new ArrayList<String>();
        // For a cap of 8, this gives "2" through "8", seven entries, and a max of 8 selects
        // position 6.
        for ( int i = 2; i <= lives; i++ ) {
            data.add("" + i );
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, data.toArray(new String[data.size()]) );
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        sMaxPlayerCount.setAdapter(adapter);
        sMaxPlayerCount.setSelection(Settings.instance.maxPlayersPriv - 2);

        data = new ArrayList<String>();
        // The min list ends at min, so it never offers a value above the chosen max; with min 4 it
        // holds "2", "3" and "4".
        for ( int i = 2; i <= min; i++ ) {
            data.add("" + i );
        }
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, data.toArray(new String[data.size()]) );
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        sMinPlayerCount.setAdapter(adapter);
        sMinPlayerCount.setSelection(Settings.instance.minPlayersPriv - 2);

        sMaxPlayerCount.setOnItemSelectedListener(this);
        sMinPlayerCount.setOnItemSelectedListener(this);
    }

    @Override
    public void onClick(View v) {
        // Sends the stored limits, alias, mode, difficulty and size, with the private-game scope
        // and an empty string. Nothing is sent when the name is empty.
        if ( v == bStart ) {
            if ( validateName() ) {
                Settings.instance.client.createGroupLobby(
                        etName.getText().toString(), cbHidden.isChecked(),
                        Settings.instance.maxPlayersPriv,
                        Settings.instance.minPlayersPriv,
                        Settings.instance.playerAlias,
                        Settings.instance.gameMode,
                        Settings.instance.difficulty,
                        AccessScope.PRIVATE_GAME,
                        "",
                        Settings.instance.gameSize,
                        15.65f,
                        AbstractGameServer.getWorldSize(Settings.instance.gameSize),
                        Settings.instance.gameDuration
                );
            }
        }

        if ( v == bCancel ) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Copies the field text into privGameName even when it is empty, so an empty name is stored
     * too. Only an empty name fails, and it shows both a field error and a toast.
     */
    final boolean validateName() {
        boolean ans = false;
        etName.setError(null);
        Settings.instance.privGameName = etName.getText().toString();
        if ( Settings.instance.privGameName.length() == 0 ) {
            etName.setError(getActivity().getString(R.string.Must_Specify_Name_));
            Toast.makeText(getActivity(), getActivity().getString(R.string.Must_Specify_Name_), Toast.LENGTH_SHORT).show();
        }
        else {
            ans = true;
        }
        return ans;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Positions are offset by two because both lists start at 2. A pick equal to the stored
        // count returns at once, which keeps a selection event after a rebuild from rebuilding
        // again. Any other pick is stored, and the rebuild reclamps the limits and refills the min
        // list.
        if (parent == sMaxPlayerCount) {
            if (Settings.instance.maxPlayersPriv == (position + 2))
                return;
            Settings.instance.maxPlayersPriv = position + 2;
            updatePlayerCounts();
            return;
        }

        if (parent == sMinPlayerCount) {
            if (Settings.instance.minPlayersPriv == (position + 2))
                return;
            Settings.instance.minPlayersPriv = position + 2;
            updatePlayerCounts();
            return;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onPause() {
        super.onPause();

        // This pairs with the registration in onResume, so a paused fragment gets no state
        // changes.
        Settings.instance.client.removeListener( this );

        try {
            // An exception from saving is caught, so pausing still completes and the settings
            // simply go unwritten.
            Settings.saveSettings( getActivity(), getActivity().getPreferences(Context.MODE_PRIVATE).edit() );
        }
        catch ( Exception ex ) {}
    }

    @Override
    public void onResume() {
        super.onResume();

        Settings.instance.client.addListener( this );
        bStart.setEnabled( true );
        bCancel.setEnabled( true );
    }

    @Override
    public void onStateChanged(ConnectionState newState) {
        Activity act = getActivity();
        // getActivity() is null once the fragment is detached, so a late state change is dropped.
        // Otherwise LobbyStateRunnable handles it on the UI thread.
        if ( act != null ) {
            act.runOnUiThread(new LobbyStateRunnable(this, newState));
        }
    }

}
