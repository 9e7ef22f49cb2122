/*
 * Handles the server reply to a clan request after which the player is no longer a member. An
 * Error field is shown as a flagged message; otherwise the stored clan role and name are cleared
 * and the match state is ended. A null reply does nothing.
 */
package zenvivo.nebulous.classic.model;

import org.json.JSONObject;

import zenvivo.nebulous.classic.application.Settings;
import zenvivo.nebulous.game.ClanRank;

class ClanErrorHandler implements JsonResultCallback
{
    final AccountManager client;

    ClanErrorHandler(final AccountManager client)
    {
        this.client = client;
    }

    @Override
    public void onResult(final JSONObject obj)
    {
        if (obj != null)
        {
            try
            {
                if (obj.has("Error") && !obj.isNull("Error"))
                {
                    final String error = obj.getString("Error");

                    Settings.instance.matchState.notifyMessageFlagged(error, true);
                }
                else
                {
                    // no longer a clan member
                    Settings.instance.clanRole = ClanRank.INVALID;
                    Settings.instance.clanName = null;
                    Settings.instance.matchState.notifyEnd();
                }
            }
            catch (final Exception ex)
            {
                // Any exception here leaves the clan settings as they were and shows only a
                // generic message.
                Settings.instance.matchState.notifyMessage("Unknown Error.");
            }
        }
    }

}
