/*
 * Turns a clan members reply into LobbyEntry objects for the ListUpdateCallback, or shows the
 * reply's error. An error whose text is exactly the not-in-clan message also clears the stored
 * clan role and name in Settings.instance and calls notifyEnd, so the rest of the app sees the
 * account as clanless.
 */
package zenvivo.nebulous.classic.model;

import zenvivo.nebulous.game.ClanRank;
import zenvivo.nebulous.game.LobbyEntry;
import zenvivo.nebulous.classic.application.Settings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ClanMembersHandler implements JsonResultCallback {
    final AccountManager owner;
    final ListUpdateCallback callback;

    ClanMembersHandler(AccountManager owner, ListUpdateCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onResult(JSONObject result) {
        try {
            if (result != null) {
                if (result.has("Error") && !result.isNull("Error")) {
                    String error = result.getString("Error");
                    Settings.instance.matchState.notifyMessageFlagged(error, true);
                    // The comparison is exact and case-sensitive, so any other error text, or this
                    // text with different wording, only shows the message and leaves the clan
                    // state alone.
                    if (error.equals("You are not in the clan.")) {
                        Settings.instance.clanRole = ClanRank.INVALID;
                        Settings.instance.clanName = null;
                        Settings.instance.matchState.notifyEnd();
                    }
                } else {
                    // ClanName is read first, so a reply without it fails before any member is
                    // parsed.
                    String clanName = result.getString("ClanName");
                    JSONArray friendRequests = result.getJSONArray("ClanMembers");
                    ArrayList<LobbyEntry> entries = new ArrayList<>();
                    for (int i = 0; i < friendRequests.length(); i++) {
                        JSONObject obj = friendRequests.getJSONObject(i);
                        LobbyEntry c = new LobbyEntry();
                        // Id goes into accountId and the member's ClanRank into clanRank. Every
                        // entry shares the reply's clan name as its description.
                        c.accountId = obj.getInt("Id");
                        c.name = obj.getString("Name");
                        c.description = clanName;
                        // INVALID is the fallback when Role matches no ClanRank constant, so one
                        // odd role does not drop the member or the list.
                        c.clanRank = ClanRank.INVALID;
                        try {
                            c.clanRank = ClanRank.valueOf(obj.getString("Role"));
                        } catch (IllegalArgumentException ex) {
                            // Ignore
                        }
                        entries.add(c);
                    }
                    // The callback runs only after every member parsed; any other missing key
                    // aborts the whole list.
                    callback.onResult(entries);
                }
            }
        } catch (Exception ex) {
            // Parse failures show this message and do not call the callback.
            Settings.instance.matchState.notifyMessage("Failed to get clan members.");
        }
    }

}
