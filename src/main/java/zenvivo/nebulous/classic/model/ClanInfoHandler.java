/*
 * Applies a clan info reply by storing the clan rank and name in Settings and passing name,
 * message of the day, public flag and rank to notifyDetailed. A null reply is ignored, and a parse
 * failure is reported through notifyMessage.
 */
package zenvivo.nebulous.classic.model;

import zenvivo.nebulous.classic.application.Settings;
import zenvivo.nebulous.game.ClanRank;

import org.json.JSONObject;

class ClanInfoHandler implements JsonResultCallback {
	final AccountManager accountManager;
	
	ClanInfoHandler(AccountManager accountManager) {
		this.accountManager = accountManager;
	}
	
	@Override
	public void onResult(JSONObject json) {
		try {
    		if (json == null) {
    			return;
    		}
        	if (json.has("Error") && !json.isNull("Error")) {
        		Settings.instance.matchState.notifyMessageFlagged(json.getString("Error"), true);
        		// An error reply without clan fields ends here; one with them still updates settings.
        		if (!json.has("ClanName")) {
        			return;
        		}
        	}
        	
        	String clanName = json.getString("ClanName");
        	ClanRank clrk = ClanRank.INVALID;
        	try {
        		clrk = ClanRank.valueOf(json.getString("ClanRole"));
        	} catch (IllegalArgumentException ex) {
        		// clan role missing / invalid
        	}
        	Settings.instance.clanRole = clrk;
        	// An INVALID rank clears the stored clan name, yet notifyDetailed still receives the
        	// raw ClanName.
        	if (clrk == ClanRank.INVALID) {
        		Settings.instance.clanName = null;
        	} else {
        		Settings.instance.clanName = clanName;
        	}
        	
        	// Settings were already written above, so a missing Motd or Public field still leaves
        	// the new rank and name stored.
        	String motd = json.getString("Motd");
        	boolean isPublic = json.getBoolean("Public");
        	
    		Settings.instance.matchState.notifyDetailed(clanName, motd, isPublic, clrk);
    	} catch (Exception ex) {
    		Settings.instance.matchState.notifyMessage("Failed to update clan info:" + ex.getMessage());
    	}
	}
}
