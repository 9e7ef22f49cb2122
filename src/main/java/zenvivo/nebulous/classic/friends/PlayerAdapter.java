package zenvivo.nebulous.classic.friends;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.classic.application.MainActivity;
import zenvivo.nebulous.game.Experience;
import zenvivo.nebulous.game.LobbyEntry;

/**
 * Player list rows. Items are held by ArrayAdapter, since no list is passed to super.
 */
public class PlayerAdapter extends ArrayAdapter<LobbyEntry> {
    private final MainActivity activity;

    public PlayerAdapter(MainActivity context) {
        super(context, R.layout.item_player);
        this.activity = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.item_player, parent, false);

        LobbyEntry player = getItem(position);

        TextView name = (TextView) rowView.findViewById(R.id.tvName);
        TextView level = (TextView) rowView.findViewById(R.id.tvStatus);

        name.setText(player.name);
        // The own row is checked first, so the accountId markers below are ignored for it.
        if (player.isVip) {
            level.setText(activity.getString(R.string.You) + " (" + activity.getString(R.string.Level) + " " + Experience.levelFromXp(player.xp) + ")");
        } else {
            // Here accountId doubles as a status marker: -2 is a bot, any other negative is not
            // signed in, and zero or more is signed in. The -2 test must stay first because -2
            // also satisfies <= -1.
            if (player.accountId == -2) {
                level.setText(activity.getString(R.string.Bot));
            } else if (player.accountId <= -1) {
                level.setText(activity.getString(R.string.Not_signed_in_));
            } else {
                level.setText(activity.getString(R.string.Signed_in) + " (" + activity.getString(R.string.Level) + " " + Experience.levelFromXp(player.xp) + ")");
            }
        }

        return rowView;
    }


}
