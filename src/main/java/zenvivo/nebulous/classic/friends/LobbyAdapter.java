/*
 * Shows group lobby listings with name, player count and mode; each row has a flag button, and
 * tapping the row joins. getCount and getView read the lobbies field, which updateLobbies replaces
 * and FlagConfirmListener edits in place. The hidden flag is shared with LobbyClickListener, so
 * both describe the mode the same way.
 */
package zenvivo.nebulous.classic.friends;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.classic.application.Settings;
import zenvivo.nebulous.classic.callbacks.Callback;
import zenvivo.nebulous.game.GameMode;
import zenvivo.nebulous.game.model.GameListing;

import java.util.List;

public class LobbyAdapter extends ArrayAdapter<GameListing> {
  final Context context;
  /**
   * Read directly by the listeners; a flag confirmation removes entries from this same list.
   */
  List<GameListing> lobbies;
  Callback actions;

  /**
   * Passed to Settings.getModeName for every row and every join request; only updateLobbies
   * changes it.
   */
  boolean hidden = false;

  public LobbyAdapter(Context context, List<GameListing> lobbies, Callback actions) {
    super(context, R.layout.item_group_lobby, lobbies);
    this.context = context;
    this.lobbies = lobbies;
    this.actions = actions;
  }

  @Override
  public int getCount() {
    return lobbies.size();
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View rowView = inflater.inflate(R.layout.item_group_lobby, parent, false);

    TextView tvLobbyName = (TextView) rowView.findViewById(R.id.tvLobbyName);
    TextView tvLobbyPlayerCount = (TextView) rowView.findViewById(R.id.tvLobbyPlayerCount);
    TextView tvInfo = (TextView) rowView.findViewById(R.id.tvInfo);
    ImageButton ibWarn = (ImageButton) rowView.findViewById(R.id.ibWarn);

    // Name, mode and id are captured as finals, so the listeners keep this row's values.
    final String lobbyberName = new String(lobbies.get(position).name);
    final GameMode lobbyMode = lobbies.get(position).profile;
    final int id = lobbies.get(position).id;

    tvLobbyName.setText(lobbyberName);
    // Shown as current over maximum, for example 3/8.
    tvLobbyPlayerCount.setText(String.valueOf(lobbies.get(position).playerCount) + "/" + String.valueOf(lobbies.get(position).maxPlayers));
    tvInfo.setText(Settings.getModeName(lobbies.get(position).profile, hidden, context.getResources()) + "\n" + lobbies.get(position).settings);

    ibWarn.setOnClickListener(new FlagLobbyListener(this, lobbyberName, id));

    rowView.setOnClickListener(new LobbyClickListener(this, lobbyberName, lobbyMode));
    return rowView;
  }

  /**
   * Swaps in the new list and hidden flag, then redraws from them.
   */
  public void updateLobbies(List<GameListing> lobbies, boolean h) {
    hidden = h;
    this.lobbies = lobbies;
    this.notifyDataSetChanged();
  }
}
