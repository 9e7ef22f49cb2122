/*
 * Parses the FriendRequests array of a reply into LobbyEntry objects and hands the same list first
 * to Settings.instance.counters.updateChannels and then to the ListLoadCallback. A null reply does
 * nothing; any parse failure shows a message and skips both consumers.
 */
package zenvivo.nebulous.classic.model;

import zenvivo.nebulous.game.FriendState;
import zenvivo.nebulous.game.LobbyEntry;
import zenvivo.nebulous.classic.application.Settings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class FriendRequestsHandler implements JsonResultCallback {
    final AccountManager owner;
    final ListLoadCallback callback;

    FriendRequestsHandler(AccountManager owner, ListLoadCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onResult(JSONObject result) {
        if (result != null) {
            try {
                JSONArray friendRequests = result.getJSONArray("FriendRequests");
                ArrayList<LobbyEntry> entries = new ArrayList<>();
                for (int i = 0; i < friendRequests.length(); i++) {
                    JSONObject obj = friendRequests.getJSONObject(i);
                    LobbyEntry c = new LobbyEntry();
                    // Id goes into accountId, ClanName into description and XP into xp.
                    // Consumers read them from those fields.
                    c.accountId = obj.getInt("Id");
                    c.name = obj.getString("Name");
                    c.description = obj.getString("ClanName");
                    c.xp = obj.getLong("XP");
                    // FriendState.valueOf has no fallback here, so a Relationship string that
                    // matches no constant aborts the whole list.
                    c.friendState = FriendState.valueOf(obj.getString("Relationship"));
                    entries.add(c);
                }
                // Counters are updated before the callback, with the same list object.
                Settings.instance.counters.updateChannels(entries);
                callback.onResult(entries);
            } catch (Exception ex) {
                // Neither counters nor callback hear about a failure; only this message is shown.
                Settings.instance.matchState.notifyMessage("Failed to get friend requests.");
            }
        }
    }

}
