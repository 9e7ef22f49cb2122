/*
 * Shows a group lobby: the lobby name, a player list, a chat list with a text box and send button,
 * and start and leave buttons. While resumed, the fragment is the shared client's GameListener, so
 * chat and scoreboard callbacks reach it and are posted to the UI thread as tasks. Sending is
 * rate-limited by a Timer that re-enables the send button 2.5 seconds after each send. Tapping a
 * chat row offers to mute the player found at that position in playerNames and playerIds.
 */
package zenvivo.nebulous.classic.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.game.GameListener;
import zenvivo.nebulous.game.GameType;
import zenvivo.nebulous.game.Visibility;
import zenvivo.nebulous.game.model.AccessScope;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class LobbyFragment
        extends Fragment
        implements View.OnClickListener, AdapterView.OnItemClickListener, GameListener {

    public static final String TAG = LobbyFragment.class.getName();
    @InjectView(R.id.tvLobbyName)
    TextView tvLobbyName;
    @InjectView(R.id.lvPlayers)
    ListView lvPlayers;
    @InjectView(R.id.lvChat)
    ListView lvChat;
    @InjectView(R.id.bStart)
    Button bStart;
    @InjectView(R.id.bLeave)
    Button bLeave;
    @InjectView(R.id.ibSend)
    ImageButton ibSend;
    @InjectView(R.id.etMessageToSend)
    EditText etMessageToSend;
    ArrayAdapter chatAdapter;
    ArrayAdapter playersAdapter;
    /**
     * Created in onResume and cancelled in onPause; onClick replaces it after each send because a
     * cancelled Timer accepts no new tasks.
     */
    private Timer timer;

    /**
     * Parallel list to playerIds, read by onItemClick at the same position, so a name and an id at
     * one index must belong to the same player.
     */
    List playerNames;
    List playerIds;

    private String lobbyName;

    public LobbyFragment() {

        lobbyName = "Lobby";
    }

    /**
     * Android recreates fragments through the no-argument constructor, so a recreated fragment
     * shows "Lobby" instead of the name passed here.
     */
    @SuppressLint("ValidFragment")
    public LobbyFragment(String s) {

        this.lobbyName = s;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_lobby, container, false);
        ButterKnife.inject(this, view);
        bStart.setOnClickListener(this);
        // The start button begins disabled and is hidden outright when the connection status is
        // AccessScope.CHAT.
        bStart.setEnabled(false);
        bStart.setVisibility(Settings.instance.connectionStatus == AccessScope.CHAT ? View.GONE : View.VISIBLE);

        bLeave.setOnClickListener(this);
        ibSend.setOnClickListener(this);
        ibSend.setEnabled(true);

        tvLobbyName.setText(lobbyName);
        playerNames = new ArrayList();
        playerIds = new ArrayList();
        chatAdapter = new ArrayAdapter(getActivity(), R.layout.item_chat_message);
        lvChat.setAdapter(chatAdapter);
        lvChat.setOnItemClickListener(this);
        playersAdapter = new ArrayAdapter(getActivity(), R.layout.item_player_name);
        lvPlayers.setAdapter(playersAdapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onClick(View v) {

        if (v == bLeave) {
            this.getActivity().onBackPressed();
        } else if (v == ibSend) {
            // An empty box sends nothing, yet the box is still cleared and the button still locked
            // for the delay.
            if (etMessageToSend.getText().length() > 0) Settings.instance.client.sendGroupLobbyChat(etMessageToSend.getText().toString());
            etMessageToSend.setText("");
            // The send button stays disabled until the timer task enables it again
            ibSend.setEnabled(false);
            // Cancelling drops any enable task still pending, so only the latest send's 2500 ms
            // countdown applies; for example, sends at 0 ms and 1000 ms re-enable the button at
            // 3500 ms.
            timer.cancel();
            timer = new Timer();
            timer.schedule(new SendButtonEnableTimerTask(this), 2500);
        } else if (v == bStart) {
            Settings.instance.client.requestOnlineStatus();
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // Registering here and clearing in onPause limits client callbacks to the time the
        // fragment is in the foreground.
        Settings.instance.client.setListener(this);
        timer = new Timer();
    }

    @Override
    public void onPause() {

        timer.cancel();
        super.onPause();
        Settings.instance.client.setListener((GameListener) null);
    }

    @Override
    public void onLobbyList(List data) {

    }

    @Override
    public void onMessage(int playerId, String name, String message) {

        // getActivity is null once the fragment is detached, and in that case the message is
        // dropped rather than posted.
        final Activity activity = this.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new ChatMessageAddTask(this, playerId, name, message));
        }
    }

    @Override
    public void onScoreboard(List stats, float mass) {

        final Activity activity = this.getActivity();
        if (activity != null) {
            // The list is copied before posting, so the UI-thread task works on a snapshot that
            // later changes to the caller's list do not touch.
            final List dstats = new ArrayList(stats);
            activity.runOnUiThread(new GameListUpdateTask(this, dstats, mass, activity));
        }
    }

    @Override
    public void onCellsUpdate(int[] scores, GameType[] actions, Visibility[] visibilities, boolean[] liveStatuses) {

    }

    @Override
    public void onGroupLobbyStarted() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {

        // A position with no entry in playerNames or playerIds throws here and the catch below
        // swallows it, so the tap does nothing.
        try {

            final String userName = (String) playerNames.get(position);
            final Integer userAcctId = (Integer) playerIds.get(position);

            // Yes hands the player's account id to BlockUserClickListener; No has no listener and
            // only closes the dialog.
            new AlertDialog.Builder(getActivity())
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(getActivity().getResources().getString(R.string.Warning))
                    .setMessage(getActivity().getResources().getString(R.string.Are_you_sure_you_want_to_mute) + ": " + userName)
                    .setPositiveButton(getActivity().getResources().getString(R.string.Yes), new BlockUserClickListener(this, userAcctId))
                    .setNegativeButton(getActivity().getResources().getString(R.string.No), null)
                    .show();

        } catch (Exception e) {
        }
    }
}
