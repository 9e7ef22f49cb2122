/*
 * Reads the ClanInvites array of a reply into a list of TextHolder objects, one per invite with
 * its Name, and passes the list to the ListResultCallback.
 */
package zenvivo.nebulous.classic.model;

import zenvivo.nebulous.classic.application.Settings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ClanInvitesHandler implements JsonResultCallback {
    final AccountManager owner;
    final ListResultCallback callback;

    ClanInvitesHandler(AccountManager owner, ListResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onResult(JSONObject result) {
        // A null reply calls neither the callback nor matchState.
        if (result != null) {
            try {
                // A missing array or an entry without Name throws, so the callback gets either the
                // full list or nothing.
                JSONArray clanInvites = result.getJSONArray("ClanInvites");
                ArrayList<TextHolder> entries = new ArrayList<>();
                for (int i = 0; i < clanInvites.length(); i++) {
                    JSONObject obj = clanInvites.getJSONObject(i);
                    TextHolder c = new TextHolder();
                    c.text = obj.getString("Name");
                    entries.add(c);
                }
                callback.onResult(entries);
            } catch (Exception ex) {
                // On failure only this message is shown; the callback is not told.
                Settings.instance.matchState.notifyMessage("Failed to get clan invites.");
            }
        }
    }

}
