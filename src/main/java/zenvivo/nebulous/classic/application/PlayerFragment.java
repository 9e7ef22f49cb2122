/*
 * Shows a player's profile screen with account name, level and a clan line, plus buttons for
 * friending, clan invite or removal, and navigation to the stats, achievements or clan screens.
 * After the views are injected, onViewCreated reads the selected player id from the shared
 * Settings singleton. It then asks the account manager for that player's stats and for the friend
 * list. Results return through the GameOptions and ArrayList onResult callbacks, which post
 * runnables to the UI thread; every other listener callback here is empty. showAccountInfo also
 * reads Settings state describing the viewer, such as clanName and clanRole.
 */
package zenvivo.nebulous.classic.application;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.classic.model.ListLoadCallback;
import zenvivo.nebulous.classic.model.OwnerType;
import zenvivo.nebulous.game.ClanRank;
import zenvivo.nebulous.game.ClickableFragment;
import zenvivo.nebulous.game.Experience;
import zenvivo.nebulous.game.FriendState;
import zenvivo.nebulous.game.GameListener;
import zenvivo.nebulous.game.GameOptions;
import zenvivo.nebulous.game.GameType;
import zenvivo.nebulous.game.LobbyEntry;
import zenvivo.nebulous.game.Visibility;

import java.util.ArrayList;
import java.util.List;

public class PlayerFragment extends Fragment implements View.OnClickListener, ClickableFragment, GameListener, ListLoadCallback
{
	public static final String TAG = PlayerFragment.class.getName();


	@InjectView(R.id.tvAccountName)
	TextView tvAccountName;

	@InjectView(R.id.tvPlayerName)
	TextView tvPlayerName;

	@InjectView(R.id.tvAccountLevel)
	TextView tvAccountLevel;

	@InjectView(R.id.bAddFriend)
	Button bAddFriend;

	@InjectView(R.id.bInviteMember)
	Button bInviteMember;

	@InjectView(R.id.bRemoveMember)
	Button bRemoveMember;

	@InjectView(R.id.bDone)
	Button bDone;

	@InjectView(R.id.bClan)
	Button bClan;

	@InjectView(R.id.bStats)
	Button bStats;

	@InjectView(R.id.bAchievements)
	Button bAchievements;

	/**
	 * Set in onAttach and cleared in onDetach, so methods that dereference it assume the fragment
	 * is attached.
	 */
	MainActivity activity;

	public static Screen targetScreen = Screen.PLAYERS_MENU;

	/**
	 * Id of the shown player, copied from Settings.instance.selectedSlot when the view is created
	 * and matched against each friend-list entry's accountId.
	 */
	int playerId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_player, container, false);
		// Fills the @InjectView fields from the inflated view; onViewCreated relies on them being
		// non-null.
		ButterKnife.inject(this, view);
		return view;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		this.activity = (MainActivity) activity;
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		this.activity = null;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Reapplied each time the fragment resumes, not only when it is first created.
		Settings.instance.playerType = OwnerType.PLAYER;

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		this.playerId = Settings.instance.selectedSlot;

		bStats.setOnClickListener(this);
		bAchievements.setOnClickListener(this);
		bClan.setOnClickListener(this);
		bDone.setOnClickListener(this);
		bAddFriend.setOnClickListener(this);
		bInviteMember.setOnClickListener(this);
		bRemoveMember.setOnClickListener(this);

		// Placeholder text shown until the stats result supplies the real name and level.
		tvAccountName.setText(activity.getString(R.string.loading___));
		tvAccountLevel.setText(activity.getString(R.string.loading___));

		// The clan buttons and the detail line stay hidden until showAccountInfo decides, from the
		// loaded clan data, whether to reveal them.
		bClan.setVisibility(View.GONE);
		bInviteMember.setVisibility(View.GONE);
		bRemoveMember.setVisibility(View.GONE);
		tvPlayerName.setVisibility(View.GONE);

		// This fragment is the callback for both requests, and the results arrive asynchronously.
		activity.accountManager.getPlayerStats(null, playerId, this);
		// The friend list sets the friend-request state of bAddFriend (onResult(ArrayList)).
		activity.accountManager.getFriends(this);

	}


	@Override
	public void onClick(View view)
	{
		if (view == bDone)
		{
			activity.onBackPressed();
		}
		else if (view == bAddFriend)
		{
			// Disabled at once so repeated taps send no further requests; nothing here re-enables
			// it.
			activity.accountManager.addFriend(Settings.instance.selectedSlot);
			bAddFriend.setEnabled(false);
		}
		else if (view == bInviteMember)
		{
			activity.accountManager.sendClanInvite(Settings.instance.selectedSlot);
			bInviteMember.setEnabled(false);
			// Stats are requested again after the invite, so the account info and button
			// visibility are reloaded.
			activity.accountManager.getPlayerStats(null, playerId, this);
		}
		else if (view == bRemoveMember)
		{
			// Removal happens only if the user confirms: PlayerRemoveMemberListener receives the
			// positive click, and No just dismisses the dialog.
			new AlertDialog.Builder(activity)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(activity.getString(R.string.Warning))
					.setMessage(activity.getString(R.string.Are_You_Sure))
					.setPositiveButton(activity.getString(R.string.Yes), new PlayerRemoveMemberListener(this))
					.setNegativeButton(activity.getString(R.string.No), null).show();

		}
		else if (view == bAchievements)
		{
			activity.setScreen(Screen.VIEWING_ACHIEVEMENTS);
		}
		else if (view == bStats)
		{
			activity.setScreen(Screen.VIEWING_STATS);
		}
		else if (view == bClan)
		{
			activity.setScreen(Screen.PLAYER_CLAN);
		}
	}

	@Override
	public void onSignInStarted()
	{
	}

	@Override
	public void onResult(GameOptions values)
	{


		// The callback can arrive after the fragment has detached; getActivity() is then null and
		// the result is dropped. Otherwise the update is posted because views may only be touched
		// on the UI thread.
		Activity host = getActivity();
		if (host == null)
		{
			return;
		}
		host.runOnUiThread(new PlayerAccountUpdater(this, values));
	}

	/**
	 * clanName must be non-null, since length() is called on it. Example: with lastAddress "A" and
	 * clanName "Foo", the detail line reads "(A)" followed by "[Foo]" on a second line. With
	 * lastAddress null and an empty clanName, the line is empty and hidden.
	 */
	public void showAccountInfo(String name, String clanName, long xp)
	{

		// Stores the shown player's clan in Settings.lastMessage; the visibility rules below
		// compare it with the viewer's own clanName and clanRole.
		Settings.instance.lastMessage = clanName;

		tvAccountName.setText(name);

		tvAccountLevel.setText(activity.getString(R.string.Level) + " " + Experience.levelFromXp(xp));

		String playerInfo = "";

		if (Settings.instance.lastAddress != null)
		{
			playerInfo = "(" + Settings.instance.lastAddress + ")";
			// lastMessage equals clanName at this point, so the line break is added only when a
			// clan tag follows the address.
			if (Settings.instance.lastMessage.length() != 0)
			{
				playerInfo += "\n";
			}

		}

		if (clanName.length() != 0)
		{
			playerInfo += "[" + clanName + "]";
		}


		tvPlayerName.setText(playerInfo);

		bClan.setVisibility(Settings.instance.lastMessage.length() == 0 ? View.GONE : View.VISIBLE);
		// Inviting is only offered for players without a clan, and only to leaders, admins and elders
		bInviteMember.setVisibility(!Settings.instance.lastMessage.isEmpty() || (Settings.instance.clanRole != ClanRank.LEADER && Settings.instance.clanRole != ClanRank.ADMIN && Settings.instance.clanRole != ClanRank.ELDER) ? View.GONE : View.VISIBLE);
		// Removal is offered only when the shown player is in the viewer's own clan and the viewer
		// is leader or admin, so elders can invite but not remove.
		bRemoveMember.setVisibility(Settings.instance.lastMessage.equals(Settings.instance.clanName) && (Settings.instance.clanRole == ClanRank.LEADER || Settings.instance.clanRole == ClanRank.ADMIN) ? View.VISIBLE : View.GONE);

		tvPlayerName.setVisibility(Settings.instance.lastAddress != null || Settings.instance.lastMessage.length() != 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onScoreboard(List scores, float killRatio)
	{
	}

	@Override
	public void onLobbyList(List lobbies)
	{
	}

	@Override
	public void onCellsUpdate(int[] cellsToUpdate, GameType[] cellTypes, Visibility[] cellVisibility, boolean[] pastCells)
	{

	}

	@Override
	public void onGroupLobbyStarted()
	{

	}

	@Override
	public void onSignedOut()
	{

	}

	@Override
	public void onSignInResult(boolean loading)
	{

	}

	@Override
	public void onMessage(int sentFrameId, String sender, String message)
	{

	}

	@Override
	public void onClanLeft()
	{

	}

	@Override
	public void onError(String message, boolean show)
	{

	}

	@Override
	public void onResult(List ranks)
	{

	}

	@Override
	public void onScoresLoaded(List invites)
	{

	}

	@Override
	public void onClanRole(String name, ClanRank rank)
	{

	}

	@Override
	public void onClanInfo(String name, String motd, boolean open, ClanRank rank)
	{

	}

	@Override
	public void onResult(ArrayList entries)
	{
		// The flags are independent: every entry whose accountId matches sets its own flag, so
		// duplicate entries can set more than one, and no match leaves all three false.
		boolean isRequested = false;
		boolean isPending = false;
		boolean isFriend = false;
		LobbyEntry entry;

		// Find the friendship state between the local account and the shown player
		for (int i = 0; i < entries.size(); i++)
		{
			// Elements are cast to LobbyEntry, so any other element type throws
			// ClassCastException.
			entry = (LobbyEntry) entries.get(i);
			if (entry.accountId == playerId)
			{
				if (entry.friendState == FriendState.REQUESTED)
				{
					isRequested = true;
				}
				else if (entry.friendState == FriendState.PENDING)
				{
					isPending = true;
				}
				else if (entry.friendState == FriendState.MUTUAL)
				{
					isFriend = true;
				}
			}

		}


		// Same detached check as the stats callback; the three flags go to
		// PlayerFriendButtonUpdater, which runs on the UI thread.
		Activity host = getActivity();
		if (host == null)
		{
			return;
		}
		host.runOnUiThread(new PlayerFriendButtonUpdater(this, isRequested, isFriend, isPending));
	}
}
