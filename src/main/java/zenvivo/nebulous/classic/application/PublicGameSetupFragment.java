/*
 * Lets the player name and configure a public lobby (mode, maximum players and hidden flag) and
 * asks the client to create it. Values come from Settings.instance, are written back to it, and
 * are saved in onPause. This fragment keeps its own activity reference from onAttach until
 * onDetach and uses it for context, toasts and back navigation. updatePlayerCounts rebuilds the
 * max-player spinner from the mode's limit. Connection state reaches the fragment only between
 * onResume and onPause.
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
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.game.AbstractGameServer;
import zenvivo.nebulous.game.ConnectionListener2;
import zenvivo.nebulous.game.ConnectionState;
import zenvivo.nebulous.game.GameMode;
import zenvivo.nebulous.game.MapSize;

import java.util.ArrayList;
import java.util.List;

public class PublicGameSetupFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, ConnectionListener2 {

    public static final String TAG = PublicGameSetupFragment.class.getName();

    @InjectView(R.id.etName) EditText etName;
    @InjectView(R.id.sGameModes) Spinner sGameModes;
    @InjectView(R.id.sMaxPlayerCount) Spinner sMaxPlayerCount;
    @InjectView(R.id.bCreate) Button bCreate;
    @InjectView(R.id.bCancel) Button bCancel;
    @InjectView(R.id.cbHidden) CheckBox cbHidden;
    /**
     * Set in onAttach and cleared in onDetach. Code that uses it must run while the fragment is
     * attached; onStateChanged checks it for null.
     */
    private Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_public_game_setup, container, false);
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The mode is selected by enum ordinal, so the spinner entries must follow GameMode's
        // declaration order.
        etName.setText(Settings.instance.pubGameName);
        etName.addTextChangedListener(new PublicNameWatcher(this));

        sGameModes.setSelection(Settings.instance.gameMode.ordinal());
        sGameModes.setOnItemSelectedListener(new PublicGameModeListener(this));

        bCreate.setOnClickListener(this);
        bCancel.setOnClickListener(this);

        updatePlayerCounts();
    }

    final void updatePlayerCounts() {
        // The listener is detached during the rebuild, so setAdapter and setSelection are not
        // handled as user picks.
        sMaxPlayerCount.setOnItemSelectedListener(null);

        // This limit depends only on the mode. For example, a limit of 6 lowers a stored max of 9
        // to 6, which is listed as "2" through "6" and selected at position 4.
        int lives = AbstractGameServer.getLivesPerPlayer(Settings.instance.gameMode);
        if ( Settings.instance.maxPlayersPub > lives )
            Settings.instance.maxPlayersPub = lives;

        // spinner entries start at 2 players, so position = count - 2
        List<String> data = new ArrayList<String>();
        for ( int i = 2; i <= lives; i++ ) {
            data.add("" + i );
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, data.toArray(new String[data.size()]) );
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        sMaxPlayerCount.setAdapter(adapter);
        sMaxPlayerCount.setSelection(Settings.instance.maxPlayersPub - 2);

        sMaxPlayerCount.setOnItemSelectedListener(this);
    }

    @Override
    public void onClick(View v) {
        if ( v == bCreate ) {
            if ( validateName() ) {
                // Survival and soccer get a small map and every other mode a normal one. The world
                // size is derived from that choice, not from a stored size. Where the private
                // screen passes its minimum and an empty string, this call passes the constant 10
                // and the mode's display name.
                MapSize size = MapSize.NORMAL;
                if (  Settings.instance.gameMode == GameMode.SURVIVAL
                        || Settings.instance.gameMode == GameMode.SOCCER ) {
                    size = MapSize.SMALL;
                }
                Settings.instance.client.createGroupLobby(
                        etName.getText().toString(), cbHidden.isChecked(),
                        Settings.instance.maxPlayersPub,
                        10,
                        Settings.instance.playerAlias,
                        Settings.instance.gameMode,
                        Settings.instance.difficulty,
                        Settings.instance.connectionStatus,
                        Settings.getModeName(Settings.instance.gameMode, false, getResources()),
                        size,
                        15.65f,
                        AbstractGameServer.getWorldSize(size),
                        Settings.instance.gameDuration
                );
            }
        }

        if ( v == bCancel ) {
            // Uses the cached activity, so this relies on the fragment still being attached.
            this.activity.onBackPressed();
        }
    }

    /**
     * Stores the text in pubGameName even when it is empty. Only an empty name fails, with a
     * field error and a toast.
     */
    final boolean validateName() {
        boolean ans = false;
        etName.setError(null);
        Settings.instance.pubGameName = etName.getText().toString();
        if ( Settings.instance.pubGameName.length() == 0 ) {
            etName.setError(this.activity.getString(R.string.Must_Specify_Name_));
            Toast.makeText(this.activity, this.activity.getString(R.string.Must_Specify_Name_), Toast.LENGTH_SHORT).show();
        }
        else {
            ans = true;
        }
        return ans;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position is offset by two to match a list that starts at 2. A repeat of the stored
        // count returns early; any other pick is stored and the spinner is rebuilt.
        if (parent == sMaxPlayerCount) {
            if (Settings.instance.maxPlayersPub == (position + 2))
                return;
            Settings.instance.maxPlayersPub = position + 2;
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

        Settings.instance.client.removeListener( this );

        try {
            // A failure while saving is caught, so pausing completes and the settings go
            // unwritten.
            Settings.saveSettings( this.activity, this.activity.getPreferences(Context.MODE_PRIVATE).edit() );
        }
        catch ( Exception ex ) {}
    }

    @Override
    public void onResume() {
        super.onResume();

        Settings.instance.client.addListener( this );
        bCreate.setEnabled( true );
        bCancel.setEnabled( true );
    }

    @Override
    public void onStateChanged(ConnectionState newState) {

        // The cached activity is null after onDetach, so late state changes are dropped; otherwise
        // PublicStateRunnable handles them on the UI thread.
        Activity act = this.activity;
        if ( act != null ) {
            act.runOnUiThread(new PublicStateRunnable(this, newState));
        }

    }
}
