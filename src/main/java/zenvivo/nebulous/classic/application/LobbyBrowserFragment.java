/*
 * Drives the lobby browser screen: a tab bar selects the scope held in the shared
 * Settings.instance.connectionStatus, and each tab change resets the page, redraws the tabs with
 * updateTabs and fetches data with reloadLobbies. Game and chat lobbies are requested from
 * Settings.instance.client and arrive through the GameListener callbacks, which are posted to the
 * UI thread. Friend and clan data come from the activity's account manager through callback
 * objects. The fragment registers itself as the client's listener and as the activity's validator
 * in onResume and undoes both in onPause. The activity reference lives from onAttach to onDetach,
 * which is why most entry points check it for null.
 */
package zenvivo.nebulous.classic.application;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.classic.callbacks.Callback;
import zenvivo.nebulous.classic.friends.ClanMemberAdapter;
import zenvivo.nebulous.classic.friends.FriendListAdapter;
import zenvivo.nebulous.classic.friends.InvitationAdapter;
import zenvivo.nebulous.classic.friends.LobbyAdapter;
import zenvivo.nebulous.game.GameListener;
import zenvivo.nebulous.game.GameType;
import zenvivo.nebulous.game.Presence;
import zenvivo.nebulous.game.StringValidator;
import zenvivo.nebulous.game.Visibility;
import zenvivo.nebulous.game.model.AccessScope;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class LobbyBrowserFragment extends Fragment implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, GameListener, StringValidator, Callback {

	/**
	 * Filled by ButterKnife.inject in onCreateView; these are valid only while the inflated view
	 * exists.
	 */
	@InjectView(R.id.bMainMenu)		Button			bMainMenu;
	@InjectView(R.id.bCreate)		Button			bCreate;
	@InjectView(R.id.bPublicGames)	Button			bPublicGames;
	@InjectView(R.id.bPrivateGames)	Button			bPrivateGames;
	@InjectView(R.id.bChat)			Button			bChat;
	@InjectView(R.id.bFriends)		Button			bFriends;
	@InjectView(R.id.bClan)			Button			bClan;
	@InjectView(R.id.bJoin)			Button			bJoin;
	@InjectView(R.id.bRefresh)		Button			bRefresh;
	@InjectView(R.id.etName)		EditText		etName;
	@InjectView(R.id.ibNext)		ImageButton		ibNext;
	@InjectView(R.id.ibPrev)		ImageButton		ibPrev;
	@InjectView(R.id.lvLobbies)		ListView		lvLobbies;
	@InjectView(R.id.tvLobbies)		TextView		tvLobbies;
	@InjectView(R.id.tvLoading)		TextView		tvLoading;
	@InjectView(R.id.tvFriendCount)	TextView		tvFriendCount;
	@InjectView(R.id.rgStatus)		RadioGroup		rgStatus;
	@InjectView(R.id.bAddFriend)	Button			bAddFriend;
	@InjectView(R.id.llFriends)		LinearLayout	llFriends;

	/**
	 * Offset of the first entry requested. It steps by 10 for lobby lists and by 100 for clan
	 * members, matching the page sizes passed in reloadLobbies.
	 */
	int page;
	/**
	 * Set in onAttach and cleared in onDetach; callbacks that may arrive after detach test it for
	 * null before touching the UI.
	 */
	MainActivity activity;
	LobbyAdapter lobbyAdapter;
	FriendListAdapter friendsAdapter;
	ClanMemberAdapter clanMembersAdapter;
	InvitationAdapter clanInvitesAdapter;
	/**
	 * Replaced rather than reused after every cancel, because a cancelled java.util.Timer rejects
	 * new tasks.
	 */
	private Timer refreshTimer = new Timer();

	public static final String className = LobbyBrowserFragment.class.getName();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved) {
		View origin = inflater.inflate(R.layout.fragment_lobby_browser, container, false);
		
		ButterKnife.inject(this, origin);
		
		return origin;
	}
	
	/**
	 * The cast fails at attach time if the hosting activity is not a MainActivity.
	 */
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		this.activity = (MainActivity) activity;
	}
	
	@Override
	public void onDetach(){
		super.onDetach();
		this.activity = null;
	}
	
	/**
	 * The radio button is checked before this fragment becomes the group's listener at the
	 * rgStatus line below, so restoring the saved status does not send a status request.
	 */
	@Override
    public void onViewCreated(View rootView, Bundle saved) {
		super.onViewCreated(rootView, saved);
		
		rgStatus.check(Settings.instance.desiredStatus == Presence.ONLINE ? R.id.rbOnline : R.id.rbOffline);
		
		lobbyAdapter = new LobbyAdapter(activity, new ArrayList<>(), this);
		friendsAdapter = new FriendListAdapter(activity);
		clanMembersAdapter = new ClanMemberAdapter(activity);
		clanInvitesAdapter = new InvitationAdapter(activity);
		
		ibNext.setOnClickListener(this);
		ibPrev.setOnClickListener(this);
		bMainMenu.setOnClickListener(this);
		bCreate.setOnClickListener(this);
		bJoin.setOnClickListener(this);
		bRefresh.setOnClickListener(this);
		bPublicGames.setOnClickListener(this);
		bChat.setOnClickListener(this);
		bFriends.setOnClickListener(this);
		bClan.setOnClickListener(this);
		bPrivateGames.setOnClickListener(this);
		rgStatus.setOnCheckedChangeListener(this);
		bAddFriend.setOnClickListener(this);
		
		// Friend and clan tabs are enabled only when a login ticket exists.
		bFriends.setEnabled(Settings.instance.loginTicket != null);
		bClan.setEnabled(Settings.instance.loginTicket != null);
		
		// Paging starts at offset 0, so there is no previous page yet.
		ibPrev.setEnabled(false);
		ibNext.setEnabled(true);
		tvLoading.setVisibility(View.VISIBLE);
		etName.setText(Settings.instance.playerAlias);
		
		// Added after the stored alias is written into the field, so that initial setText does not
		// reach the watcher.
		etName.addTextChangedListener(new NameTextWatcher(this));

		updateTabs();
	}
	
	/**
	 * Redraws the tab bar for the current scope: it highlights one tab, swaps the list adapter and
	 * refreshes it, and shows or hides the lobby, friend and paging controls. CHAT, PUBLIC_GAME
	 * and PRIVATE_GAME differ only in which tab is highlighted. Any scope without a case leaves
	 * every view as it was.
	 */
	private void updateTabs() {
		switch (Settings.instance.connectionStatus) {
		case CHAT:
			bPublicGames.setBackgroundResource(R.drawable.menu_background_unselected);
			bChat.setBackgroundResource(R.drawable.menu_background_selected);
			bPrivateGames.setBackgroundResource(R.drawable.menu_background_unselected);
			bFriends.setBackgroundResource(R.drawable.menu_background_unselected);
			bClan.setBackgroundResource(R.drawable.menu_background_unselected);
			lvLobbies.setAdapter(lobbyAdapter);
			lobbyAdapter.notifyDataSetChanged();
			bCreate.setVisibility(View.VISIBLE);
			bJoin.setVisibility(View.VISIBLE);
			llFriends.setVisibility(View.GONE);
			ibPrev.setVisibility(View.VISIBLE);
			ibNext.setVisibility(View.VISIBLE);
			tvFriendCount.setVisibility(View.GONE);
			rgStatus.setVisibility(View.GONE);
			break;
		case FRIENDS:
			bPublicGames.setBackgroundResource(R.drawable.menu_background_unselected);
			bChat.setBackgroundResource(R.drawable.menu_background_unselected);
			bPrivateGames.setBackgroundResource(R.drawable.menu_background_unselected);
			bFriends.setBackgroundResource(R.drawable.menu_background_selected);
			bClan.setBackgroundResource(R.drawable.menu_background_unselected);
			lvLobbies.setAdapter(friendsAdapter);
			friendsAdapter.notifyDataSetChanged();
			bCreate.setVisibility(View.GONE);
			bJoin.setVisibility(View.GONE);
			llFriends.setVisibility(View.VISIBLE);
			// The same button serves as the friend-request button here and as the join-clan button
			// in CLAN_INVITES.
			bAddFriend.setText(R.string.REQUEST_FRIEND);
			bAddFriend.setVisibility(View.VISIBLE);
			ibPrev.setVisibility(View.GONE);
			ibNext.setVisibility(View.GONE);
			tvFriendCount.setVisibility(View.VISIBLE);
			rgStatus.setVisibility(View.VISIBLE);
			break;
		case PUBLIC_GAME:
			bPublicGames.setBackgroundResource(R.drawable.menu_background_selected);
			bChat.setBackgroundResource(R.drawable.menu_background_unselected);
			bPrivateGames.setBackgroundResource(R.drawable.menu_background_unselected);
			bFriends.setBackgroundResource(R.drawable.menu_background_unselected);
			bClan.setBackgroundResource(R.drawable.menu_background_unselected);
			lvLobbies.setAdapter(lobbyAdapter);
			lobbyAdapter.notifyDataSetChanged();
			bCreate.setVisibility(View.VISIBLE);
			bJoin.setVisibility(View.VISIBLE);
			llFriends.setVisibility(View.GONE);
			ibPrev.setVisibility(View.VISIBLE);
			ibNext.setVisibility(View.VISIBLE);
			tvFriendCount.setVisibility(View.GONE);
			rgStatus.setVisibility(View.GONE);
			break;
		case PRIVATE_GAME:
			bPublicGames.setBackgroundResource(R.drawable.menu_background_unselected);
			bChat.setBackgroundResource(R.drawable.menu_background_unselected);
			bPrivateGames.setBackgroundResource(R.drawable.menu_background_selected);
			bFriends.setBackgroundResource(R.drawable.menu_background_unselected);
			bClan.setBackgroundResource(R.drawable.menu_background_unselected);
			lvLobbies.setAdapter(lobbyAdapter);
			lobbyAdapter.notifyDataSetChanged();
			bCreate.setVisibility(View.VISIBLE);
			bJoin.setVisibility(View.VISIBLE);
			llFriends.setVisibility(View.GONE);
			ibPrev.setVisibility(View.VISIBLE);
			ibNext.setVisibility(View.VISIBLE);
			tvFriendCount.setVisibility(View.GONE);
			rgStatus.setVisibility(View.GONE);
			break;
		case CLAN_INVITES:
			bPublicGames.setBackgroundResource(R.drawable.menu_background_unselected);
			bChat.setBackgroundResource(R.drawable.menu_background_unselected);
			bPrivateGames.setBackgroundResource(R.drawable.menu_background_unselected);
			bFriends.setBackgroundResource(R.drawable.menu_background_unselected);
			bClan.setBackgroundResource(R.drawable.menu_background_selected);
			lvLobbies.setAdapter(clanInvitesAdapter);
			clanInvitesAdapter.notifyDataSetChanged();
			bCreate.setVisibility(View.GONE);
			bJoin.setVisibility(View.GONE);
			llFriends.setVisibility(View.VISIBLE);
			bAddFriend.setText(R.string.JOIN_CLAN);
			bAddFriend.setVisibility(View.VISIBLE);
			ibPrev.setVisibility(View.GONE);
			ibNext.setVisibility(View.GONE);
			tvFriendCount.setVisibility(View.GONE);
			rgStatus.setVisibility(View.VISIBLE);
			break;
		case CLAN_MEMBERS:
			bPublicGames.setBackgroundResource(R.drawable.menu_background_unselected);
			bChat.setBackgroundResource(R.drawable.menu_background_unselected);
			bPrivateGames.setBackgroundResource(R.drawable.menu_background_unselected);
			bFriends.setBackgroundResource(R.drawable.menu_background_unselected);
			bClan.setBackgroundResource(R.drawable.menu_background_selected);
			lvLobbies.setAdapter(clanMembersAdapter);
			clanMembersAdapter.notifyDataSetChanged();
			bCreate.setVisibility(View.GONE);
			bJoin.setVisibility(View.GONE);
			// Members cannot be added from this tab, so the add button is hidden, but paging stays
			// visible.
			bAddFriend.setVisibility(View.GONE);
			llFriends.setVisibility(View.VISIBLE);
			ibPrev.setVisibility(View.VISIBLE);
			ibNext.setVisibility(View.VISIBLE);
			tvFriendCount.setVisibility(View.VISIBLE);
			tvFriendCount.setText("1/10");
			rgStatus.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Runs in three steps: the branch for the clicked view updates page or scope, the previous
	 * button's enabled state is then recomputed from page, and last the list is reloaded for
	 * paging, tab and refresh clicks. Example: public tab at page 0, Next gives 10 and enables
	 * Prev, then Prev gives 0 and disables it again.
	 */
	@Override
	public void onClick(View v) {
		if (v == ibNext) {
			ibPrev.setVisibility(View.VISIBLE);
			if(Settings.instance.connectionStatus == AccessScope.CLAN_MEMBERS){
				page += 100;
			} else {
				page += 10;
			}
		} else if (v == ibPrev) {
			ibNext.setVisibility(View.VISIBLE);
			if(Settings.instance.connectionStatus == AccessScope.CLAN_MEMBERS){
				// Stepping back only when a full step remains keeps page from going negative. For
				// example, a page of 50 in the members tab stays at 50.
				if (page >= 100) {
					page -= 100;
				}
			} else {
				if (page >= 10) {
					page -= 10;
				}
			}
		} else if (v == bMainMenu) {
			activity.onBackPressed();
		} else if (v == bCreate) {
			// validateName also stores the typed name as the player alias before any screen
			// change.
			if (!validateName()) {
				return;
			}
			// Only the three lobby scopes have a setup screen; bCreate is hidden in the other
			// tabs.
			switch (Settings.instance.connectionStatus) {
			case PUBLIC_GAME: activity.setScreen(Screen.SETTING_UP_PUB); break;
			case PRIVATE_GAME: activity.setScreen(Screen.SETTING_UP_PRIV); break;
			case CHAT: activity.setScreen(Screen.SETTING_UP_CHAT); break;
			}
		} else if (v == bJoin) {
			if (!validateName()) {
				return;
			}
			
			// Asks for a lobby name; the OK and Cancel handling lives in LobbyNameDialogListener
			// and LobbyCancelListener.
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(activity.getString(R.string.Lobby_Name));
	
			final EditText input = new EditText(activity);
			input.setInputType(InputType.TYPE_CLASS_TEXT);
			builder.setView(input);
	
			builder.setPositiveButton(getResources().getString(R.string.OK), new LobbyNameDialogListener(this, input));
			builder.setNegativeButton(getResources().getString(R.string.CANCEL), new LobbyCancelListener(this));

			AlertDialog alrt = builder.create();
			// The window is made non-focusable while it is shown, then given the activity's system
			// UI visibility flags, and only then made focusable again so the text field can take
			// input.
			alrt.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			alrt.show();
			alrt.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
			alrt.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		} else if (v == bPublicGames) {
			page = 0;
			// Tab buttons write the shared scope before updateTabs and reloadLobbies read it, and
			// page is reset so the new list starts at its first entry.
			Settings.instance.connectionStatus = AccessScope.PUBLIC_GAME;
			updateTabs();
		} else if (v == bPrivateGames) {
			page = 0;
			Settings.instance.connectionStatus = AccessScope.PRIVATE_GAME;
			updateTabs();
		} else if (v == bChat) {
			page = 0;
	       	Settings.instance.connectionStatus = AccessScope.CHAT;
	       	updateTabs();
		} else if (v == bFriends) {
			page = 0;
	       	Settings.instance.connectionStatus = AccessScope.FRIENDS;
			updateTabs();
		} else if (v == bRefresh){
			// the list is reloaded below
		} else if (v == bAddFriend) {
			if(Settings.instance.connectionStatus == AccessScope.FRIENDS){
				showFriendDialog();
			} else {
				showClanDialog();
			}
		} else if (v == bClan){
			page = 0;
			// Without a clan name the clan tab shows invitations; with one it shows that clan's
			// members.
			Settings.instance.connectionStatus = Settings.instance.clanName == null ? AccessScope.CLAN_INVITES : AccessScope.CLAN_MEMBERS;
			updateTabs();
		}

		// Recomputed after every click, so tab switches, which set page to 0, also disable Prev.
		if (page <= 0) {
			ibPrev.setEnabled(false);
		} else {
			ibPrev.setEnabled(true);
		}

		// Main menu, create, join and add clicks do not reload the list.
		if(v == ibNext || v == ibPrev || v == bPublicGames || v == bChat || v == bPrivateGames || v == bFriends || v == bRefresh || v == bClan){
			reloadLobbies();
		}
	}

	/**
	 * Asks for a numeric friend account id; LobbyIntegerDialogListener handles the entered value.
	 */
	private void showFriendDialog() {
		if (activity != null) {
			AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		    alert.setTitle(activity.getString(R.string.specify_friend_acct_id));

		    final EditText input = new EditText(activity);
		    input.setInputType(InputType.TYPE_CLASS_NUMBER);
		    alert.setView(input);

		    alert.setPositiveButton(activity.getString(R.string.OK), new LobbyIntegerDialogListener(this, activity, input));
		    alert.setNegativeButton(activity.getString(R.string.CANCEL), new LobbyDismissListener(this));

		    AlertDialog alrt = alert.create();
			alrt.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			alrt.show();
			alrt.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
			alrt.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		}
	}

	/**
	 * Asks for a clan id as free text, which LobbyStringDialogListener handles. It uses the same
	 * focus-flag sequence as the other dialogs.
	 */
	private void showClanDialog() {
		if (activity != null) {
			AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		    alert.setTitle(activity.getString(R.string.Specify_Clan_ID));

		    final EditText input = new EditText(getActivity());
		    input.setInputType(InputType.TYPE_CLASS_TEXT);
		    alert.setView(input);

		    alert.setPositiveButton(activity.getString(R.string.OK), new LobbyStringDialogListener(this, activity, input));
		    alert.setNegativeButton(activity.getString(R.string.CANCEL), new LobbyNoOpListener(this));

		    AlertDialog alrt = alert.create();
			alrt.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			alrt.show();
			alrt.getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
			alrt.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		}
	}
	
	/**
	 * Clears the active adapter and starts an asynchronous fetch for the current scope. Friend and
	 * clan results come back through callback objects; lobby lists come back through onLobbyList.
	 */
	private void reloadLobbies() {
		if (activity != null) {
			tvLoading.setVisibility(View.VISIBLE);
			if(Settings.instance.connectionStatus == AccessScope.FRIENDS){
				friendsAdapter.clear();
				activity.accountManager.getFriends(new FriendListCallback(this, activity));
			} else if(Settings.instance.connectionStatus == AccessScope.CLAN_INVITES){
				clanInvitesAdapter.clear();
				activity.accountManager.getClanInvites(new LobbyListCallback(this, activity));
			} else if(Settings.instance.connectionStatus == AccessScope.CLAN_MEMBERS){
				clanMembersAdapter.clear();
				// Requests 100 members starting at page, the same step that Next and Prev use in
				// this scope.
				activity.accountManager.getClanMembers(Settings.instance.clanName, page, 100, new LobbyListListener(this, activity));
			} else {
				tvLobbies.setText(Settings.instance.region.getDisplayName(activity));
				// Lobby scopes fetch 10 entries from offset page, matching the step of 10 used by
				// Next and Prev.
				Settings.instance.client.requestLobbyList(page, 10, Settings.instance.connectionStatus);
			}
			// For account-based scopes the refresh, friends and clan buttons are disabled, and a
			// LobbyRefreshTask is scheduled 2000 ms later on a fresh timer. Any pending task from
			// an earlier reload is cancelled first.
			if(Settings.instance.connectionStatus == AccessScope.FRIENDS || Settings.instance.connectionStatus == AccessScope.CLAN_MEMBERS || Settings.instance.connectionStatus == AccessScope.CLAN_INVITES){
				bRefresh.setEnabled(false);
				bFriends.setEnabled(false);
				bClan.setEnabled(false);
				
				refreshTimer.cancel();
				refreshTimer = new Timer();
				refreshTimer.schedule(new LobbyRefreshTask(this, activity), 2000L);
			}
		}
	}

	/**
	 * Undoes onPause: the fragment becomes the client's listener again, gets a usable timer and
	 * reloads the current scope. It then re-enables the buttons and takes over as the activity's
	 * validator.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Settings.instance.client.setListener(this);
		// A cancelled timer cannot be reused, and the first one was never cancelled by onPause.
		refreshTimer.cancel();
		refreshTimer = new Timer();
		reloadLobbies();
		bRefresh.setEnabled(true);
		bFriends.setEnabled(Settings.instance.loginTicket != null);
		bClan.setEnabled(Settings.instance.loginTicket != null);
		
		activity.validator = this;
	}

	/**
	 * Cancelling the timer drops any pending refresh task. Clearing the listener and validator
	 * stops callbacks from reaching this fragment while it is not resumed.
	 */
	@Override
	public void onPause() {
		super.onPause();

		refreshTimer.cancel();

		Settings.instance.client.setListener((GameListener) null);
		activity.validator = MainActivity.NO_OP_LISTENER;
	}

	/**
	 * Game-play callbacks that have no effect on this screen.
	 */
	@Override public void onScoreboard(List teams, float totalMass) { }

	/**
	 * The client delivers this callback, and the work is posted with runOnUiThread because
	 * LobbyListRefresher touches views, which must happen on the UI thread.
	 */
	@Override
	public void onCellsUpdate(int[] cellsAdded, GameType[] cellsRemoved,
			Visibility[] updateId, boolean[] updateX) {
		if(activity != null){
			activity.runOnUiThread(new LobbyListRefresher(this, cellsAdded, cellsRemoved, updateId, updateX));
		}
	}

	@Override public void onMessage(int distanceLimit, String senderId, String text) { }

	@Override public void onGroupLobbyStarted() { }

	/**
	 * The posted LobbyFilterUpdater gets its own list holding the same elements, so later changes
	 * to the caller's list do not affect it.
	 */
	@Override
	public void onLobbyList(List list) {
		if(activity != null){
			activity.runOnUiThread(new LobbyFilterUpdater(this, new ArrayList(list)));
		}
	}

	/**
	 * Maps the radio buttons to a presence and sends a status request only when the value changes.
	 * For example, checking rbOnline while already ONLINE sends nothing, and an unknown id leaves
	 * the status as it was.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group == rgStatus) {
			Presence old = Settings.instance.desiredStatus;
			if (checkedId == R.id.rbOnline) Settings.instance.desiredStatus = Presence.ONLINE;
			if (checkedId == R.id.rbOffline) Settings.instance.desiredStatus = Presence.APPEAR_OFFLINE;
			if (old != Settings.instance.desiredStatus)
				Settings.instance.client.sendClientStatusRequest(Settings.instance.desiredStatus);
		}
	}
	
	/**
	 * Stores the entered name and checks that it is not empty
	 * @return true if a name was entered
	 */
	final boolean validateName() {
		// Without an attached activity the error text cannot be resolved, so validation fails.
		if (activity == null) return false;
		// Clears any earlier error so that a valid name shows no stale message.
		etName.setError(null);
		String newName = etName.getText().toString(); 
		if (newName != null) {
			Settings.instance.playerAlias = newName;
		} else {
			Settings.instance.playerAlias = "";
		}
		
		// Only an empty string fails. A name of two spaces has length 2 and is accepted.
		if (Settings.instance.playerAlias.length() == 0) {
			etName.setError(activity.getString(R.string.Must_Specify_Name_));
			Toast.makeText(activity, activity.getString(R.string.Must_Specify_Name_), Toast.LENGTH_SHORT).show();
			return false;
		}

		return true;
	}

	/**
	 * Shows the same error as an empty name in validateName, without rereading the field.
	 */
	@Override
	public void onFinished() {
		if (activity != null) {
			etName.setError(activity.getString(R.string.Must_Specify_Name_));
			Toast.makeText(activity, activity.getString(R.string.Must_Specify_Name_), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean validate(int senderId, int recipientId, String text) {
		// A UI refresh is posted only when recipientId matches this account's id. The result is
		// always false.
		if (activity != null && recipientId == activity.accountManager.getAccountId()) {
			activity.runOnUiThread(new LobbyAdapterRefresher(this));
		}
		return false;
	}
}
