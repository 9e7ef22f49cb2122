/*
 * Shows one of four lists (session players, friends, clan invitations or clan members) in a single
 * ListView. setListMode swaps the adapter, tab highlighting and per-mode controls, then always
 * calls reloadList. reloadList fills the players list directly from the session under its state
 * lock, asks accountManager with callbacks for the other three lists, and schedules a RefreshTask
 * one second later. onResume registers this fragment as client listener, match-state listener and
 * MainActivity validator; onPause undoes all three and cancels the timer. Clan members are paged
 * through offset, which moves in pageSize steps within 0 to 900.
 */
package zenvivo.nebulous.classic.application;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.classic.friends.ClanMemberAdapter;
import zenvivo.nebulous.classic.friends.FriendListAdapter;
import zenvivo.nebulous.classic.friends.InvitationAdapter;
import zenvivo.nebulous.classic.friends.PlayerAdapter;
import zenvivo.nebulous.classic.model.TextHolder;
import zenvivo.nebulous.game.ClanRank;
import zenvivo.nebulous.game.ClickableFragment;
import zenvivo.nebulous.game.GameListener;
import zenvivo.nebulous.game.GameOptions;
import zenvivo.nebulous.game.GameType;
import zenvivo.nebulous.game.LobbyEntry;
import zenvivo.nebulous.game.Player;
import zenvivo.nebulous.game.Presence;
import zenvivo.nebulous.game.StringValidator;
import zenvivo.nebulous.game.Visibility;

import java.util.List;
import java.util.Timer;

/** The fragment for the player list that lets the user choose either players, friends or clan members and initiate invite / request / show options. */
public class PlayerListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, ClickableFragment, GameListener, StringValidator {
    /** The logging tag. */
    public static final String TAG = PlayerListFragment.class.getName();

    /** The activity. */
    MainActivity activity;
    /** Bottom done/back button. */
    @InjectView(R.id.bDone) Button bDone;
    /** Refresh button. */
    @InjectView(R.id.bRefresh) Button bRefresh;
    /** The list of entries. */
    @InjectView(R.id.lvList) ListView lvList;
    /** The online / appear offline status selector. */
    @InjectView(R.id.rgStatus) RadioGroup rgStatus;
    /** Show players button. */
    @InjectView(R.id.bPlayers) Button bPlayers;
    /** The button to show friends. */
    @InjectView(R.id.bFriends) Button bFriends;
    /** The button to show clan members or request to join. */
    @InjectView(R.id.bClan) Button bClan;
    /** Add friend button. */
    @InjectView(R.id.bAddFriend) Button bAddFriend;
    /** The player list adapter. */
    PlayerAdapter playersAdapter;
    /** The friend list adapter. */
    FriendListAdapter friendsAdapter;
    /** The clan member adapter. */
    ClanMemberAdapter clanMembersAdapter;
    /** The clan invitations adapter. */
    InvitationAdapter clanInvitesAdapter;
    /** The current list adapter. */
    ArrayAdapter<?> currentAdapter = null;
    /** Indicates which tab is showing. */
    PlayerListKind listMode = PlayerListKind.PLAYERS;
    /** The text view with load progress indication. */
    @InjectView(R.id.tvLoading) TextView tvLoading;
    /** The refresh timer. */
    private Timer refreshTimer = new Timer();
    /** The text view with indication of the number of friends. */
    @InjectView(R.id.tvFriendCount) TextView tvFriendCount;
    /** The toast message. */
    private Toast toast = null;
    /** The start offset for paged lists. */
    int offset = 0;
    /** The page size to use when obtaining lists. */
    private int pageSize = 100;
    /** The previous page button image. */
    @InjectView(R.id.ibPrev) ImageButton ibPrev;
    /** The next page button image. */
    @InjectView(R.id.ibNext) ImageButton ibNext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflates without attaching to container, and injects the @InjectView fields from the
        // inflated tree; every later method touching these views depends on this having run.
        View result = inflater.inflate(R.layout.fragment_player_list, container, false);
        ButterKnife.inject(this, result);
        return result;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bDone.setOnClickListener(this);
        
        // The adapters must exist before setListMode below, because it assigns one of them to
        // currentAdapter and reloadList clears it; activity is already set by onAttach at this
        // point.
        playersAdapter = new PlayerAdapter(activity);
        friendsAdapter = new FriendListAdapter(activity);
        clanMembersAdapter = new ClanMemberAdapter(activity);
        clanInvitesAdapter = new InvitationAdapter(activity);
        
        // Starts on the friends tab when counters.hasPendingUpdates() returns true, otherwise on the players
        // tab.
        setListMode(Settings.instance.counters.hasPendingUpdates() ? PlayerListKind.FRIENDS : PlayerListKind.PLAYERS);
        
        // The saved status is checked before the listener is attached on the next line, so this
        // initial selection does not reach onCheckedChanged and send a status request.
        rgStatus.check(Settings.instance.desiredStatus == Presence.ONLINE ? R.id.rbOnline : R.id.rbOffline);
        rgStatus.setOnCheckedChangeListener(this);
        
        bPlayers.setOnClickListener(this);
        bFriends.setOnClickListener(this);
        bClan.setOnClickListener(this);
        bRefresh.setOnClickListener(this);
        bAddFriend.setOnClickListener(this);
        ibPrev.setOnClickListener(this);
        ibNext.setOnClickListener(this);
        
        // Runs after setListMode because reloadList disabled refresh, friends and clan; this
        // re-enables refresh, and enables the friends and clan tabs only with a login ticket.
        updateButtons();
        
        lvList.setOnItemClickListener(this);
    }
    /** Update button enable state. */
    final void updateButtons() {
        // Friends and clan tabs stay disabled while Settings holds no login ticket, since those
        // lists come from accountManager.
        bRefresh.setEnabled(true);
        bFriends.setEnabled(Settings.instance.loginTicket != null);
        bClan.setEnabled(Settings.instance.loginTicket != null);
    }
    /**
     * Set the active list mode.
     * @param mode the new mode
     */
    private void setListMode(PlayerListKind mode) {
        // Every case picks the adapter, highlights one tab button and shows or hides the friend
        // count, status selector, add button and paging arrows; both clan modes highlight the same
        // bClan button.
        listMode = mode;
        switch (listMode) {
        case PLAYERS:
            currentAdapter = playersAdapter;
            
            bPlayers.setBackgroundResource(R.drawable.menu_background_selected);
            bFriends.setBackgroundResource(R.drawable.menu_background_unselected);
            bClan.setBackgroundResource(R.drawable.menu_background_unselected);
            
            tvFriendCount.setVisibility(View.GONE);
            rgStatus.setVisibility(View.GONE);
            bAddFriend.setVisibility(View.GONE);
            ibPrev.setVisibility(View.GONE);
            ibNext.setVisibility(View.GONE);
            
            break;
        case FRIENDS:
            currentAdapter = friendsAdapter;
            
            bPlayers.setBackgroundResource(R.drawable.menu_background_unselected);
            bFriends.setBackgroundResource(R.drawable.menu_background_selected);
            bClan.setBackgroundResource(R.drawable.menu_background_unselected);
            
            tvFriendCount.setVisibility(View.VISIBLE);
            tvFriendCount.setText("0/100");
            rgStatus.setVisibility(View.VISIBLE);
            bAddFriend.setVisibility(View.VISIBLE);
            // bAddFriend doubles as the join-clan button; onClick chooses the dialog from
            // listMode, not from this label.
            bAddFriend.setText(R.string.REQUEST_FRIEND);
            ibPrev.setVisibility(View.GONE);
            ibNext.setVisibility(View.GONE);
            
            break;
        case CLAN_INVITES:
            currentAdapter = clanInvitesAdapter;
            
            bPlayers.setBackgroundResource(R.drawable.menu_background_unselected);
            bFriends.setBackgroundResource(R.drawable.menu_background_unselected);
            bClan.setBackgroundResource(R.drawable.menu_background_selected);
            
            tvFriendCount.setVisibility(View.GONE);
            rgStatus.setVisibility(View.VISIBLE);
            bAddFriend.setVisibility(View.VISIBLE);
            bAddFriend.setText(R.string.JOIN_CLAN);
            ibPrev.setVisibility(View.GONE);
            ibNext.setVisibility(View.GONE);
            
            break;
        case CLAN_MEMBERS:
            currentAdapter = clanMembersAdapter;
            
            bPlayers.setBackgroundResource(R.drawable.menu_background_unselected);
            bFriends.setBackgroundResource(R.drawable.menu_background_unselected);
            bClan.setBackgroundResource(R.drawable.menu_background_selected);
            
            tvFriendCount.setVisibility(View.VISIBLE);
            tvFriendCount.setText("1/10");
            rgStatus.setVisibility(View.VISIBLE);
            bAddFriend.setVisibility(View.GONE);
            // Paging arrows appear only for clan members, the one request in reloadList that takes
            // offset and pageSize.
            ibPrev.setVisibility(View.VISIBLE);
            ibNext.setVisibility(View.VISIBLE);
            
            break;
        default:
        }
        // The list is reloaded before the adapter is attached; in PLAYERS mode it is already
        // filled by then, since that branch of reloadList is synchronous.
        reloadList();
        lvList.setAdapter(currentAdapter);
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainActivity, or this cast throws ClassCastException.
        this.activity = (MainActivity)activity;
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // With activity null, reloadList does nothing, so late listener callbacks do not touch the
        // lists.
        this.activity = null;
    }
    @Override
    public void onResume() {
        super.onResume();
        // onPause cancelled the old Timer, and a cancelled java.util.Timer cannot schedule tasks,
        // so a fresh one is needed.
        refreshTimer = new Timer();
        Settings.instance.client.setListener(this);
        Settings.instance.matchState.addListener(this);
        reloadList();
        updateButtons();
        // Returns paging to the first page; setOffset reloads the list again with offset 0.
        setOffset(0);
        ((MainActivity)getActivity()).validator = this;
    }
    /**
     * Set the list offset and enable/disable buttons accordingly.
     * @param value the set value
     */
    private void setOffset(int value) {
        // Clamps to 0..900 and sets the arrow states. With pageSize 100, next from 900 asks for
        // 1000, is clamped to 900, and leaves next disabled; previous from 0 asks for -100 and
        // stays at 0.
        if (value < 0) {
            value = 0;
        }
        if (value > 900) {
            value = 900;
        }
        offset = value;
        if (value == 0) {
            ibPrev.setEnabled(false);
            ibNext.setEnabled(true);
        } else
        if (value == 900) {
            ibPrev.setEnabled(true);
            ibNext.setEnabled(false);
        } else {
            ibPrev.setEnabled(true);
            ibNext.setEnabled(true);
        }
        reloadList();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Stops any pending RefreshTask from firing while the fragment is paused.
        refreshTimer.cancel();
        // The cast selects the GameListener overload of setListener for the null argument.
        Settings.instance.client.setListener((GameListener)null);
        Settings.instance.matchState.removeListener(this);
        ((MainActivity)getActivity()).validator = MainActivity.NO_OP_LISTENER;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // LobbyEntry items come from the player list built in reloadList; TextHolder items open
        // the clan player screen.
        Object o = currentAdapter.getItem(position);
        // accountId carries the player's teamId (see reloadList). isVip is tested first, so the
        // user's own entry never opens the player menu. -2 has to be checked before <= -1, because
        // -2 also matches the second test.
        if (o instanceof LobbyEntry) {
            LobbyEntry entry = (LobbyEntry)o;
            if (entry.isVip) {
                // The previous toast is cancelled so repeated taps replace the message instead of
                // queueing several.
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(activity, activity.getString(R.string.This_is_you), Toast.LENGTH_SHORT);
                toast.show();
            } else
            if (entry.accountId == -2) {
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(activity, activity.getString(R.string.This_player_is_a_bot), Toast.LENGTH_SHORT);
                toast.show();
            } else
            if (entry.accountId <= -1) {
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(activity, activity.getString(R.string.This_player_is_not_signed_in), Toast.LENGTH_SHORT);
                toast.show();
            } else {
                // Selected entry details travel through shared Settings fields. For entries built
                // in reloadList these hold teamId, skinName and name, and the PLAYER_MENU screen
                // reads them there.
                Settings.instance.selectedSlot = entry.accountId;
                Settings.instance.lastMessage = entry.description;
                Settings.instance.lastAddress = entry.name;
                activity.setScreen(Screen.PLAYER_MENU);
            }
        } else
        if (o instanceof TextHolder) {
            TextHolder th = (TextHolder)o;
            // The item text is handed over through lastMessage before switching to PLAYER_CLAN.
            Settings.instance.lastMessage = th.text;
            activity.setScreen(Screen.PLAYER_CLAN);
        }
    }
    @Override
    public void onResult(List friends) { /* ignored */ }
    @Override
    public void onScoresLoaded(List players) { /* ignored */ }
    @Override
    public void onLobbyList(List lobbies) { /* ignored */ }
    @Override
    public void onMessage(int type, String sender, String message) { /* ignored */ }
    @Override
    public void onSignInResult(boolean receiving) {
        updateButtons();
    }
    @Override
    public void onScoreboard(List scoreboard, float scoreLimit) { /* ignored */ }
    @Override
    public void onCellsUpdate(int[] cellIds, GameType[] types,
            Visibility[] seen, boolean[] redraw) {
        // cellIds and types are copied before the work is posted to the UI thread, so the runnable
        // holds its own arrays of these two; seen and redraw are passed as given.
        final int[] cellIds2 = new int[cellIds.length];
        System.arraycopy(cellIds, 0, cellIds2, 0, cellIds.length);
        GameType[] types2 = new GameType[types.length];
        System.arraycopy(types, 0, types2, 0, types.length);
        activity.runOnUiThread(new PlayerListDataRunnable(this, cellIds2, types2, seen, redraw));
    }
    @Override
    public void onGroupLobbyStarted() { /* ignored */ }
    @Override
    public void onClick(View v) {
        if (v == bDone) {
            activity.onBackPressed();
        } else
        if (v == bPlayers) {
            setListMode(PlayerListKind.PLAYERS);
        } else
        if (v == bFriends) {
            setListMode(PlayerListKind.FRIENDS);
        } else
        if (v == bClan) {
            // Without a clan name the clan tab shows invitations, otherwise the member list.
            setListMode(Settings.instance.clanName == null ? PlayerListKind.CLAN_INVITES : PlayerListKind.CLAN_MEMBERS);
        } else
        if (v == bRefresh) {
            reloadList();
        } else
        if (v == bAddFriend) {
            // The add button serves both the friend request and the clan join; the current list
            // mode decides which ID dialog appears.
            if (listMode == PlayerListKind.FRIENDS) {
                showFriendIdDialog();
            } else {
                showClanIdDialog();
            }
        } else
        if (v == ibPrev) {
            // Paging goes through setOffset so the clamp and the arrow states are applied; e.g.
            // offset 200 moves to 100 here.
            setOffset(offset - pageSize);
        } else
        if (v == ibNext) {
            setOffset(offset + pageSize);
        }
    }
    /**
     * Show the dialog to enter the clan ID.
     */
    private void showClanIdDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(activity.getString(R.string.Specify_Clan_ID));
        final EditText input = new EditText(getActivity());
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        // The clan ID is text, limited to 11 characters by the length filter.
        input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
        builder.setView(input);
        
        builder.setPositiveButton(activity.getString(R.string.OK), new PlayerListInputListener(this, input));
        builder.setNegativeButton(activity.getString(R.string.CANCEL), new PlayerListCancelListener(this));
        
        AlertDialog dialog = builder.create();
        
        // The window is shown unfocusable, given the activity's system UI visibility flags, then
        // made focusable, so the dialog appears without dropping the activity's system UI mode and
        // still accepts typing.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.show();
        dialog.getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
    /**
     * Show the dialog to enter the friend's account ID.
     */
    private void showFriendIdDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(activity.getString(R.string.specify_friend_acct_id));
        
        final EditText input = new EditText(getActivity());
        // Numeric keyboard only, since a friend is named by account ID; AmountDialogListener
        // receives the field to read its value.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        builder.setView(input);
        
        builder.setPositiveButton(activity.getString(R.string.OK), new AmountDialogListener(this, input));
        builder.setNegativeButton(activity.getString(R.string.CANCEL), new DismissDialogListener(this));
        
        AlertDialog dialog = builder.create();
        
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.show();
        dialog.getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
    /**
     * Reload the current list.
     */
    private void reloadList() {
        // Does nothing while detached, because activity and accountManager are needed below.
        if (activity != null) {
            Settings.instance.client.resetIdle();
            tvLoading.setVisibility(View.VISIBLE);
            
            // These buttons stay disabled while loading; updateButtons or later code re-enables
            // them.
            bRefresh.setEnabled(false);
            bFriends.setEnabled(false);
            bClan.setEnabled(false);
            
            // Cancelling and replacing the Timer leaves at most one RefreshTask pending, firing
            // 1000 ms after the latest reload.
            refreshTimer.cancel();
            refreshTimer = new Timer();
            refreshTimer.schedule(new RefreshTask(this), 1000);
            
            if (listMode == PlayerListKind.PLAYERS) {
                playersAdapter.clear();
                
                // Session players are read under stateLock, and the finally block releases it even
                // if building an entry throws.
                Settings.instance.client.session.stateLock.lock();
                try {
                    for (Player p : Settings.instance.client.session.players) {
                        // Only invulnerable players are listed. accountId carries teamId, and
                        // isVip is true when the player's room equals the session's room.
                        if (p.invulnerable) {
                            LobbyEntry le = new LobbyEntry();
                            le.accountId = p.teamId;
                            le.name = p.name;
                            le.description = p.skinName;
                            le.isVip = p.room == Settings.instance.client.getSession().room;
                            le.xp = p.totals.xp;
                            playersAdapter.add(le);
                        }
                    }
                } finally {
                    Settings.instance.client.session.stateLock.unlock();
                }
                // The players list is complete once the loop ends, so the loading text hides here.
                // The other modes leave it visible for their callbacks to handle.
                tvLoading.setVisibility(View.GONE);
            } else
            if (listMode == PlayerListKind.FRIENDS) {
                friendsAdapter.clear();
                activity.accountManager.getFriends(new PlayerListCallback2(this));
            } else
            if (listMode == PlayerListKind.CLAN_INVITES) {
                clanInvitesAdapter.clear();
                activity.accountManager.getClanInvites(new FriendListCallback2(this));
            } else {
                clanMembersAdapter.clear();
                // Only the member request is paged, from the current offset for up to pageSize
                // entries.
                activity.accountManager.getClanMembers(Settings.instance.clanName, offset, pageSize, new PlayerListCallback(this));
            }
        }
    }
    @Override
    public void onError(String message, boolean show) {
    }
    @Override
    public boolean validate(int senderId, int recipientId, String text) {
        // When a message is addressed to this account, the list is refreshed on the UI thread;
        // false is returned in every case.
        MainActivity ma = (MainActivity)getActivity();
        if (ma != null && recipientId == ma.accountManager.getAccountId()) {
            ma.runOnUiThread(new PlayerListRefresher(this));
        }
        return false;
    }
    @Override
    public void onClanRole(String name, ClanRank rank) {
        // Clan events only switch the mode while a clan tab is showing, choosing invitations or
        // members by whether clanName is set.
        if (listMode == PlayerListKind.CLAN_MEMBERS || listMode == PlayerListKind.CLAN_INVITES) {
            setListMode(Settings.instance.clanName == null ? PlayerListKind.CLAN_INVITES : PlayerListKind.CLAN_MEMBERS);
        }
    }
    @Override
    public void onClanLeft() {
        if (listMode == PlayerListKind.CLAN_MEMBERS || listMode == PlayerListKind.CLAN_INVITES) {
            // After leaving a clan, only invitations make sense, so a clan tab falls back to
            // CLAN_INVITES.
            setListMode(PlayerListKind.CLAN_INVITES);
        }
    }
    @Override
    public void onClanInfo(String name, String motd, boolean open,
            ClanRank rank) {
        if (listMode == PlayerListKind.CLAN_MEMBERS || listMode == PlayerListKind.CLAN_INVITES) {
            setListMode(Settings.instance.clanName == null ? PlayerListKind.CLAN_INVITES : PlayerListKind.CLAN_MEMBERS);
        }
    }
    @Override
    public void onSignInStarted() { /* ignored */ }
    @Override
    public void onResult(GameOptions opt) { /* ignored */ }
    @Override
    public void onSignedOut() {
        updateButtons();
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group == rgStatus) {
            // The previous status is kept so a request is sent only on a real change; e.g.
            // checking Online while already ONLINE sends nothing.
            Presence pr = Settings.instance.desiredStatus;
            if (checkedId == R.id.rbOnline) {
                Settings.instance.desiredStatus = Presence.ONLINE;
            }
            if (checkedId == R.id.rbOffline) {
                Settings.instance.desiredStatus = Presence.APPEAR_OFFLINE;
            }
            if (pr != Settings.instance.desiredStatus) {
                Settings.instance.client.sendClientStatusRequest(Settings.instance.desiredStatus);
            }
        }
    }
}
