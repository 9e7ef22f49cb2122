/*
 * Builds one row per clan member, showing the member's rank, online status and the actions the
 * viewer may take on them. getView inflates a fresh row; bindMember then sets button visibility
 * from the viewer's own rank in Settings.instance.clanRole and the member's rank, and sets the
 * rank star, join button and status line from the member's gameType. applyStatuses copies server
 * status arrays onto the existing entries, marks absent members offline, re-sorts and redraws.
 * Each button's listener is bound to that row's LobbyEntry.
 */
package zenvivo.nebulous.classic.friends;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.classic.application.MainActivity;
import zenvivo.nebulous.classic.application.Settings;
import zenvivo.nebulous.game.ClanRank;
import zenvivo.nebulous.game.GameType;
import zenvivo.nebulous.game.LobbyEntry;
import zenvivo.nebulous.game.Visibility;

/**
 * Clan member rows. player.clanRank holds the member's rank and accountId is the uid that
 * applyStatuses matches.
 */
public class ClanMemberAdapter extends ArrayAdapter<LobbyEntry> {
  /**
   * Supplies the inflater and the localized strings for every row.
   */
  final MainActivity activity;

  public ClanMemberAdapter(MainActivity context) {
    super(context, R.layout.item_clan_member);
    this.activity = context;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // convertView is ignored and a new row is inflated on each call, so no view state carries over
    // from one member to another.
    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View rowView = inflater.inflate(R.layout.item_clan_member, parent, false);

    LobbyEntry player = getItem(position);

    ImageView role = (ImageView) rowView.findViewById(R.id.ivRole);
    TextView name = (TextView) rowView.findViewById(R.id.tvName);
    TextView level = (TextView) rowView.findViewById(R.id.tvStatus);

    name.setText(player.name);

    ImageButton btnJoin = (ImageButton) rowView.findViewById(R.id.ibJoin);
    ImageButton btnPromote = (ImageButton) rowView.findViewById(R.id.ibPromote);
    ImageButton btnDemote = (ImageButton) rowView.findViewById(R.id.ibDemote);
    ImageButton btnKick = (ImageButton) rowView.findViewById(R.id.ibRemove);

    bindMember(player, role, level, btnJoin, btnPromote, btnDemote, btnKick);

    // A leader may remove anyone; an admin may remove only members and elders. For example, an
    // admin viewing another admin gets no kick button.
    if (Settings.instance.clanRole == ClanRank.LEADER || (Settings.instance.clanRole == ClanRank.ADMIN
        && (player.clanRank == ClanRank.MEMBER || player.clanRank == ClanRank.ELDER))) {
      btnKick.setVisibility(View.VISIBLE);
    } else {
      btnKick.setVisibility(View.GONE);
    }

    // Each listener captures this row's entry, so a click acts on the member shown in that row.
    btnJoin.setOnClickListener(new JoinGameClickListener2(this, player));
    btnPromote.setOnClickListener(new AcceptFriendClickListener(this, player));
    btnDemote.setOnClickListener(new DeclineFriendClickListener(this, player));
    btnKick.setOnClickListener(new RemoveFriendClickListener(this, player));

    rowView.setOnClickListener(new OpenPlayerMenuClickListener(this, player));

    return rowView;
  }

  /**
   * Sets everything that depends on ranks and game state; views a case leaves alone keep their
   * inflated defaults, because each row is new.
   */
  private void bindMember(LobbyEntry player, ImageView role, TextView level, ImageButton btnJoin, ImageButton btnPromote, ImageButton btnDemote, ImageButton btnKick) {
    // A leader viewer sees promote for anyone who is not a leader and demote for ranks other than
    // member or leader. An admin viewer sees promote only for members and demote only for elders.
    // Any other viewer gets no controls. For example, an admin viewing an elder sees demote and
    // kick but not promote.
    switch (Settings.instance.clanRole) {
      case LEADER:
        btnPromote.setVisibility((player.clanRank != ClanRank.LEADER) ? View.VISIBLE : View.GONE);
        btnDemote.setVisibility((player.clanRank == ClanRank.MEMBER || player.clanRank == ClanRank.LEADER) ? View.GONE : View.VISIBLE);
        btnKick.setVisibility(View.VISIBLE);
        break;
      case ADMIN:
        btnPromote.setVisibility((player.clanRank == ClanRank.MEMBER) ? View.VISIBLE : View.GONE);
        btnDemote.setVisibility((player.clanRank == ClanRank.ELDER) ? View.VISIBLE : View.GONE);
        btnKick.setVisibility(((player.clanRank == ClanRank.MEMBER) || (player.clanRank == ClanRank.ELDER)) ? View.VISIBLE : View.GONE);
        break;
      default:
        btnPromote.setVisibility(View.GONE);
        btnDemote.setVisibility(View.GONE);
        btnKick.setVisibility(View.GONE);
        break;
    }

    switch (player.clanRank) {
      case LEADER:
        role.setImageResource(R.drawable.gold_star);
        break;
      case ADMIN:
        role.setImageResource(R.drawable.silver_star);
        break;
      case ELDER:
        role.setImageResource(R.drawable.bronze_star);
        break;
      case MEMBER:
        // INVISIBLE keeps the icon's space in the layout, while GONE for INVALID removes it.
        role.setVisibility(View.INVISIBLE);
        break;
      case INVALID:
        role.setVisibility(View.GONE);
        break;
    }

    // Join is shown but disabled while a member is online outside a game or in the chat lobby. It
    // is enabled for the seven game modes and hidden when offline or in any other state.
    switch (player.gameType) {
      case OFFLINE:
        btnJoin.setVisibility(View.GONE);
        break;
      case ONLINE_UNKNOWN:
        btnJoin.setVisibility(View.VISIBLE);
        btnJoin.setEnabled(false);
        break;
      case CHAT_LOBBY:
        btnJoin.setVisibility(View.VISIBLE);
        btnJoin.setEnabled(false);
        break;
      case TEAM_TIME_GAME:
      case TEAM_GAME:
      case FFA_TIME_GAME:
      case CTF_GAME:
      case FFA_GAME:
      case SURVIVAL_GAME:
      case SOCCER_GAME:
        btnJoin.setVisibility(View.VISIBLE);
        btnJoin.setEnabled(true);
        break;
      default:
        btnJoin.setVisibility(View.GONE);
        break;
    }

    // Green is the default; only offline and unrecognized states turn red, and loading turns
    // white.
    level.setTextColor(Color.rgb(0, 255, 0));
    switch (player.gameType) {
      case OFFLINE:
        level.setText(activity.getString(R.string.Offline));
        level.setTextColor(Color.rgb(255, 0, 0));
        break;
      case ONLINE_UNKNOWN:
        level.setText(activity.getString(R.string.Online));
        break;
      case CHAT_LOBBY:
        level.setText(activity.getString(R.string.Online));
        break;
      case TEAM_TIME_GAME:
        // Game rows add the room's access in parentheses; for example, a team game with a password
        // shows the TEAMS text followed by (Hidden).
        level.setText(activity.getString(R.string.TEAMS_TIME) + " (" + describeVisibility(player.privacy, player.hasPassword) + ")");
        break;
      case TEAM_GAME:
        level.setText(activity.getString(R.string.TEAMS) + " (" + describeVisibility(player.privacy, player.hasPassword) + ")");
        break;
      case FFA_TIME_GAME:
        level.setText(activity.getString(R.string.FFA_TIME) + " (" + describeVisibility(player.privacy, player.hasPassword) + ")");
        break;
      case CTF_GAME:
        level.setText(activity.getString(R.string.CTF) + " (" + describeVisibility(player.privacy, player.hasPassword) + ")");
        break;
      case FFA_GAME:
        level.setText(activity.getString(R.string.FFA) + " (" + describeVisibility(player.privacy, player.hasPassword) + ")");
        break;
      case SURVIVAL_GAME:
        level.setText(activity.getString(R.string.SURVIVAL) + " (" + describeVisibility(player.privacy, player.hasPassword) + ")");
        break;
      case SOCCER_GAME:
        level.setText(activity.getString(R.string.SOCCER) + " (" + describeVisibility(player.privacy, player.hasPassword) + ")");
        break;
      case LOADING:
        level.setText(activity.getString(R.string.loading___));
        level.setTextColor(Color.rgb(255, 255, 255));
        break;
      default:
        level.setText(activity.getString(R.string.Unknown));
        level.setTextColor(Color.rgb(255, 0, 0));
        break;
    }
  }

  /**
   * A password takes precedence over the visibility value, so a public room with a password is
   * still described as Hidden.
   */
  private String describeVisibility(Visibility visibility, boolean hasPassword) {
    if (hasPassword) {
      return activity.getString(R.string.Hidden);
    }
    switch (visibility) {
      case PUBLIC:
        return activity.getString(R.string.Public);
      case PRIVATE:
        return activity.getString(R.string.Private);
      default:
        return activity.getString(R.string.Unknown);
    }
  }

  /**
   * The four arrays are parallel: index j of statuses, privacies and hasPasswords describes
   * uids[j], so each must be at least as long as uids.
   */
  public void applyStatuses(int[] uids, GameType[] statuses, Visibility[] privacies, boolean[] hasPasswords) {
    for (int i = 0; i < getCount(); ++i) {
      LobbyEntry entry = getItem(i);

      boolean found = false;
      // Linear search for each entry, so the cost grows with members times reported uids; the
      // first matching uid wins.
      for (int j = 0; j < uids.length; ++j) {
        if (entry.accountId == uids[j]) {
          entry.gameType = statuses[j];
          entry.privacy = privacies[j];
          entry.hasPassword = hasPasswords[j];
          found = true;
          break;
        }
      }

      // Members missing from the status list are shown as offline.
      if (!found) {
        // Only gameType is reset; privacy and hasPassword keep their last values, which an offline
        // row never displays.
        entry.gameType = GameType.OFFLINE;
      }
    }
    // Sorting runs only after every entry is updated, so the comparator sees the new statuses; the
    // redraw then shows the new order.
    sort(new FriendComparator(this));
    notifyDataSetChanged();
  }
}
