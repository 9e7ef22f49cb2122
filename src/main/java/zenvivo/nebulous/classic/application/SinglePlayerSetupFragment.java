/*
 * Shows a single-player setup screen whose spinners read and write the shared Settings.instance,
 * and on Play builds a local game room and starts the client against it. onCreateView inflates the
 * layout and injects the view fields, and onViewCreated then wires listeners and restores each
 * spinner from Settings, so it depends on that injection having run first. The player-count
 * spinner's choices depend on mode and size, so it is rebuilt by refreshMaxPlayerSpinner, and its
 * own selection handler writes the count back. onPause saves Settings to the activity's private
 * preferences.
 */
package zenvivo.nebulous.classic.application;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.InjectView;

import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.classic.model.NetworkPacketHandler;
import zenvivo.nebulous.game.GameMode;
import zenvivo.nebulous.game.GameMode2;
import zenvivo.nebulous.game.GameRoom;
import zenvivo.nebulous.game.MessageDecoder;
import zenvivo.nebulous.game.Visibility;
import zenvivo.nebulous.leaderboard.Leaderboard;
import lib.util.xml.storage.XmlStorage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SinglePlayerSetupFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	public static final String TAG = SinglePlayerSetupFragment.class.getName();
	@InjectView(R.id.sDifficulty) Spinner sDifficulty;
	@InjectView(R.id.sGameSize) Spinner sGameSize;
	@InjectView(R.id.bPlay) Button bPlay;
	@InjectView(R.id.bCancel) Button bCancel;
	@InjectView(R.id.sMaxPlayerCount) Spinner sMaxPlayerCount;
	@InjectView(R.id.sDuration) Spinner sDuration;
	@InjectView(R.id.llDuration) LinearLayout llDuration;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_single_player_setup, container, false);
		ButterKnife.inject(this, v);
		return v;
	}
	
	@Override 
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
			
		
		bPlay.setOnClickListener(this);
		bCancel.setOnClickListener(this);		

		refreshMaxPlayerSpinner();
		
		// Selection uses the enum ordinal, so the spinner's entries must appear in the same order
		// as the enum constants.
		sDifficulty.setSelection(Settings.instance.difficulty.ordinal());
		sDifficulty.setOnItemSelectedListener(new SinglePlayerRegionListener(this));
		
		sGameSize.setSelection(Settings.instance.gameSize.ordinal());
		sGameSize.setOnItemSelectedListener(new SinglePlayerSettingListener(this));
		
		// Only timed modes show the duration picker
		llDuration.setVisibility(Settings.instance.gameMode == GameMode.SURVIVAL
				|| Settings.instance.gameMode == GameMode.TEAMS_TIME
				|| Settings.instance.gameMode == GameMode.FFA_TIME
				|| Settings.instance.gameMode == GameMode.SOCCER
				? View.VISIBLE : View.GONE);
		
		// Duration in seconds maps to an index by (d - 1) / 60: 60 gives 0, 61 to 120 give 1, 180
		// gives 2.
		sDuration.setSelection((Settings.instance.gameDuration - 1) / 60);
		sDuration.setOnItemSelectedListener(new SinglePlayerTimeListener(this));

	}
	
	final void refreshMaxPlayerSpinner() {
		// The listener is restored only after the selection is set; onItemSelected compares
		// against singlePlayerCount, so a callback for the restored position changes nothing.
		sMaxPlayerCount.setOnItemSelectedListener(null);
		
		int maxPlayers = zenvivo.nebulous.game.AbstractGameServer.getPlayerCap(Settings.instance.gameMode, Settings.instance.gameSize);
		
		// Clamps the stored count to the cap, e.g. cap 4 and stored 6 gives 4, later selected at
		// index 3.
		if (Settings.instance.singlePlayerCount > maxPlayers) {
			Settings.instance.singlePlayerCount = maxPlayers;
		}
		
		List<String> capacities = new ArrayList<String>();
		// Entries run "1" to maxPlayers, so position p always means p + 1 players.
		for (int i = 1; i <= maxPlayers; ++i) {
			capacities.add("" + i);
		}
		
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item,
				capacities.toArray(new String[capacities.size()]));
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sMaxPlayerCount.setAdapter(dataAdapter);
		sMaxPlayerCount.setSelection(Settings.instance.singlePlayerCount - 1);
		sMaxPlayerCount.setOnItemSelectedListener(this);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the player-count spinner is handled here; the other spinners use their own listener
		// objects.
		if (parent == sMaxPlayerCount) {
			// The inequality check stops a loop: after the rebuild the spinner shows position
			// count - 1, so a repeat callback finds the count unchanged.
			if (Settings.instance.singlePlayerCount != position + 1) {
				Settings.instance.singlePlayerCount = position + 1;
				refreshMaxPlayerSpinner();		
			}
		}	
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Any exception while saving is caught and dropped, so pausing never fails because of it.
		try {
			SharedPreferences.Editor editor = getActivity().getPreferences(Activity.MODE_PRIVATE).edit();
			Settings.saveSettings(getActivity(), editor);
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		if (v == bPlay) {
			NetworkPacketHandler packetHandler = new NetworkPacketHandler();

			// The room is built from the current Settings, with the player count passed twice, the
			// current time in milliseconds and a world size derived from the game size.
			Settings.instance.gameSession = new GameRoom((MainActivity) getActivity(), packetHandler, 0, getActivity()
					.getString(R.string.Single_Player_Game), Settings.instance.gameMode,
					Settings.instance.singlePlayerCount, System.currentTimeMillis(),
					Settings.instance.difficulty, Settings.instance.singlePlayerCount, null, Visibility.PUBLIC,
					GameMode2.SINGLE, 
					Settings.instance.gameSize, 
					15.65F,
					Settings.instance.gameDuration,
					zenvivo.nebulous.game.AbstractGameServer.getWorldSize(Settings.instance.gameSize)
					);

			// The handler routes between the room as dispatcher and the client as target, decoding
			// through its transport.
			packetHandler.dispatcher = Settings.instance.gameSession;
			packetHandler.target = Settings.instance.client;

			packetHandler.transport = new MessageDecoder(100);
			// Started only once the handler is wired, so the room's first packets reach the client.
			Settings.instance.gameSession.start();


			try {
				// A load failure is ignored; the null check below then replaces a still-null
				// reporter with a fresh, reset Leaderboard.
				Settings.instance.client.statsReporter = (Leaderboard) XmlStorage.load(
					getActivity(), 
					"local_high_scores.xml");
			} catch (Exception e) {
				
			}
			if (Settings.instance.client.statsReporter == null) {
				Settings.instance.client.statsReporter = new Leaderboard();
				Settings.instance.client.statsReporter.reset();
			}
			// Score and known players are seeded from the mode's default stats; the HashSet copy
			// keeps later changes away from that members collection.
			Settings.instance.score.set( Settings.instance.modeStats.defaultStats.xp);
			Settings.instance.knownPlayers = new HashSet(Settings.instance.modeStats.defaultStats.members);
			// The new player id is one past the highest id in the leaderboard, e.g. highest 41
			// gives 42; the title is the single-player string, a newline, then the mode name.
			Settings.instance.client.startSinglePlayer(Settings.instance.gameMode, packetHandler,
					Settings.instance.client.statsReporter.getHighestId() + 1L,
					Settings.instance.singlePlayerCount, getActivity().getString(R.string.Single_Player)
					+ "\n" + Settings.getModeName(Settings.instance.gameMode, false, getResources()),
					Settings.instance.modeStats.defaultStats, Settings.instance.gameSize);			
		}
		// Cancel defers to the activity's back handling rather than removing the fragment itself.
		if (v == bCancel) {
			getActivity().onBackPressed();
		}
		
	}
	
	

}
