/*
 * Fills the friend list rows from LobbyEntry items and keeps them current. getView builds each
 * row, sets its buttons and status through bindView, and attaches one listener per button, each
 * holding the row's entry. applyStatuses merges a batch of online statuses into the entries and
 * marks entries missing from the batch OFFLINE, then re-sorts and redraws the list. bindView reads
 * unread-chat state from Settings.instance.
 */
package zenvivo.nebulous.classic.friends;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import zenvivo.nebulous.game.GameType;
import zenvivo.nebulous.game.LobbyEntry;
import zenvivo.nebulous.game.Visibility;
import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.classic.application.MainActivity;
import zenvivo.nebulous.classic.application.Settings;
import zenvivo.nebulous.classic.model.ChatChannel;

public class FriendListAdapter extends ArrayAdapter
{
	final MainActivity activity;

	public FriendListAdapter(MainActivity activity)
	{
		super(activity, R.layout.item_friend);
		this.activity = activity;

	}

	/**
	 * A new row is inflated on every call, and every listener is created with this position's
	 * entry. The accept listener also gets the row's views so it can rebind them right after a
	 * click.
	 */
	@Override
    public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);



		View rowView = inflater.inflate(R.layout.item_friend, parent, false);

        final LobbyEntry s = (LobbyEntry) getItem(position);

        TextView nameView = (TextView)rowView.findViewById(R.id.tvName);
		TextView statusView = (TextView)rowView.findViewById(R.id.tvStatus);


		nameView.setText(s.name);
		final ImageButton joinBtn = (ImageButton)rowView.findViewById(R.id.ibJoin);
		final ImageButton acceptBtn = (ImageButton)rowView.findViewById(R.id.ibAccept);
		final ImageButton removeBtn = (ImageButton)rowView.findViewById(R.id.ibRemove);
		final ImageButton optionsBtn = (ImageButton)rowView.findViewById(R.id.ibMessages);
		final ImageView warningView = (ImageView)rowView.findViewById(R.id.ivExclamation);

		bindView(s, nameView, statusView, joinBtn, acceptBtn, removeBtn, optionsBtn, warningView);

		acceptBtn.setOnClickListener(new AcceptRequestClickListener(this, s, nameView, statusView, joinBtn, acceptBtn, removeBtn, optionsBtn, warningView));

		optionsBtn.setOnClickListener(new OpenChatClickListener(this, s));

		joinBtn.setOnClickListener(new PrivateGameClickListener(this, s));

		removeBtn.setOnClickListener(new DeleteGameClickListener(this, s));

		// A click anywhere else on the row goes to JoinGameClickListener.
		rowView.setOnClickListener(new JoinGameClickListener(this, s));

		return rowView;
	}

	/**
	 * Sets button visibility and status text from friendState and gameType. The entry's accountId
	 * is used as the id to look up its chat channel.
	 */
	final void bindView(LobbyEntry item, TextView name, TextView status, final ImageButton joinBtn, final ImageButton acceptBtn, final ImageButton removeBtn, final ImageButton optionsBtn, View viewBtn)
	{
		// When the entry's account has no chat channel, the method returns without touching any
		// view, so the row keeps its inflated defaults and no status text is set.
		ChatChannel ch = Settings.instance.counters.findChannel(item.accountId);
		if(ch != null)
		{
			// The exclamation view shows only while that channel has unread messages.
			viewBtn.setVisibility(ch != null && ch.hasNewMessages ? View.VISIBLE : View.GONE);

			// Each state sets all four buttons: NONE hides them all, REQUESTED offers accept and
			// remove, PENDING offers only remove, and MUTUAL picks the join and chat buttons from
			// gameType below.
			switch(item.friendState)
			{
			case NONE:
				acceptBtn.setVisibility(View.GONE);
				removeBtn.setVisibility(View.GONE);
				joinBtn.setVisibility(View.GONE);
				optionsBtn.setVisibility(View.GONE);
				status.setText(activity.getString(R.string.Unknown));
				status.setTextColor(Color.rgb(255, 255, 255));
				break;
			case REQUESTED:
				acceptBtn.setVisibility(View.VISIBLE);
				removeBtn.setVisibility(View.VISIBLE);
				joinBtn.setVisibility(View.GONE);
				optionsBtn.setVisibility(View.GONE);
				status.setText(activity.getString(R.string.New_Friend_Request));
				status.setTextColor(Color.rgb(0, 255, 255));
				break;
			case PENDING:
				acceptBtn.setVisibility(View.GONE);
				removeBtn.setVisibility(View.VISIBLE);
				joinBtn.setVisibility(View.GONE);
				optionsBtn.setVisibility(View.GONE);
				status.setText(activity.getString(R.string.Friend_Request_Sent));
				status.setTextColor(Color.rgb(0, 255, 255));
				break;
			case MUTUAL:
				acceptBtn.setVisibility(View.GONE);
				removeBtn.setVisibility(View.VISIBLE);
				optionsBtn.setVisibility(View.VISIBLE);

				// This switch sets the join and chat buttons. Join is shown but disabled while the
				// friend is online outside a game, and it is enabled only for the seven game
				// modes.
				switch(item.gameType)
				{
				case OFFLINE:
					joinBtn.setVisibility(View.GONE);
					optionsBtn.setVisibility(View.VISIBLE);
					optionsBtn.setEnabled(true);
					break;
				case ONLINE_UNKNOWN:
					joinBtn.setVisibility(View.VISIBLE);
					joinBtn.setEnabled(false);
					optionsBtn.setVisibility(View.VISIBLE);
					optionsBtn.setEnabled(true);
					break;
				case CHAT_LOBBY:
					joinBtn.setVisibility(View.VISIBLE);
					joinBtn.setEnabled(false);
					optionsBtn.setVisibility(View.VISIBLE);
					optionsBtn.setEnabled(true);
					break;
				case TEAM_TIME_GAME:
				case TEAM_GAME:
				case FFA_TIME_GAME:
				case CTF_GAME:
				case FFA_GAME:
				case SURVIVAL_GAME:
				case SOCCER_GAME:
					joinBtn.setVisibility(View.VISIBLE);
					joinBtn.setEnabled(true);
					optionsBtn.setVisibility(View.VISIBLE);
					optionsBtn.setEnabled(true);
					break;
				// LOADING and any other unlisted type land here, which hides both join and chat
				// even for a mutual friend.
				default:
					joinBtn.setVisibility(View.GONE);
					optionsBtn.setVisibility(View.GONE);
					break;
				}

				// Green is the default colour. Only OFFLINE, LOADING and unmatched types override
				// it below.
				status.setTextColor(Color.rgb(0, 255, 0));

				switch(item.gameType)
				{
				case OFFLINE:
					status.setText(activity.getString(R.string.Offline));
					status.setTextColor(Color.rgb(255, 0, 0));
					break;
				case ONLINE_UNKNOWN:
					status.setText(activity.getString(R.string.Online));
					break;
				case CHAT_LOBBY:
					status.setText(activity.getString(R.string.Online));
					break;
				case TEAM_TIME_GAME:
					// Game modes show their name followed by a visibility label in parentheses.
					// For example, a public FFA game shows the FFA text, then the Public text in
					// brackets.
					status.setText(activity.getString(R.string.TEAMS_TIME) + " (" + visibilityLabel(item.privacy, item.hasPassword) + ")");
					break;
				case TEAM_GAME:
					status.setText(activity.getString(R.string.TEAMS) + " (" + visibilityLabel(item.privacy, item.hasPassword) + ")");
					break;
				case FFA_TIME_GAME:
					status.setText(activity.getString(R.string.FFA_TIME) + " (" + visibilityLabel(item.privacy, item.hasPassword) + ")");
					break;
				case CTF_GAME:
					status.setText(activity.getString(R.string.CTF) + " (" + visibilityLabel(item.privacy, item.hasPassword) + ")");
					break;
				case FFA_GAME:
					status.setText(activity.getString(R.string.FFA) + " (" + visibilityLabel(item.privacy, item.hasPassword) + ")");
					break;
				case SURVIVAL_GAME:
					status.setText(activity.getString(R.string.SURVIVAL) + " (" + visibilityLabel(item.privacy, item.hasPassword) + ")");
					break;
				case SOCCER_GAME:
					status.setText(activity.getString(R.string.SOCCER) + " (" + visibilityLabel(item.privacy, item.hasPassword) + ")");
					break;
				case LOADING:
					status.setText(activity.getString(R.string.loading___));
					status.setTextColor(Color.rgb(255, 255, 255));
					break;
				default:
					status.setText(activity.getString(R.string.Unknown));
					status.setTextColor(Color.rgb(255, 0, 0));
					break;
				}
				break;
			}
		}
	}

	/**
	 * A password overrides the privacy value: a PUBLIC game with hasPassword true is labelled
	 * Hidden.
	 */
	private String visibilityLabel(Visibility vis, boolean hasPassword)
	{
		if(hasPassword)
			return activity.getString(R.string.Hidden);
		
		switch(vis)
		{
		case PUBLIC: return activity.getString(R.string.Public);
		case PRIVATE: return activity.getString(R.string.Private);
		default: return activity.getString(R.string.Unknown);
		}
	}



	/**
	 * Expects parallel arrays: index j of gameType, privacy and hasPassword belongs to ids[j], and
	 * each array must be at least as long as ids. Each adapter entry is matched by a linear
	 * search, so the cost is the number of entries times the number of ids.
	 */
	public void applyStatuses(int[] ids, GameType[] gameType, Visibility[] privacy, boolean[] hasPassword)
	{
		for(int i = 0; i < getCount(); i++)
		{
			LobbyEntry f = (LobbyEntry) getItem(i);
			boolean found = false;

			for(int j = 0; j < ids.length; j++)
			{
				// The first matching id wins. For example, with ids {7, 9}, an entry with
				// accountId 9 takes gameType[1], privacy[1] and hasPassword[1].
				if(f.accountId == ids[j])
				{
					f.gameType = gameType[j];
					f.privacy = privacy[j];
					f.hasPassword = hasPassword[j];
					found = true;
					break;
				}
			}
			// Entries missing from the batch become OFFLINE but keep their previous privacy and
			// password values.
			if(!found)
				f.gameType = GameType.OFFLINE;
		}
		// The list is re-sorted once, after all entries are updated, and then redrawn.
		sort(new GameOrderComparator(this));
		notifyDataSetChanged();

	}

	
}
