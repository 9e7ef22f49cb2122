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

                    Settings.instance.screen.showErrorDialog(error, true);
                }
                else
                {
                    // no longer a clan member
                    Settings.instance.clanRole = ClanRank.INVALID;
                    Settings.instance.clanName = null;
                    Settings.instance.screen.onClanLeft();
                }
            }
            catch (final Exception ex)
            {
                Settings.instance.screen.showError("Unknown Error.");
            }
        }
    }

}
