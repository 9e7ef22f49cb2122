/*
 * Handles a ticket login reply. With Settings.instance.changed set and a non-null reply, it stores
 * account name, ticket, clan rank and clan name; otherwise it signs out and posts the Code 3
 * server message. Any non-null reply is parsed, and one missing a required field fails through the
 * catch. notifyPaused always reports the result.
 */
package zenvivo.nebulous.classic.model;

import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.classic.application.Settings;
import zenvivo.nebulous.game.ClanRank;

import org.json.JSONObject;

class TicketLoginHandler implements JsonResultCallback {
	final AccountManager accountManager;
	
	TicketLoginHandler(AccountManager accountManager) {
		this.accountManager = accountManager;
	}
	
	@Override
	public void onResult(JSONObject json) {
		boolean success = false;
		boolean failFatal = true;
		try {
        	// With the flag cleared, the message is posted as non-fatal; the flag is reset to
        	// false at the end on every path.
        	if (!Settings.instance.changed) {
        		failFatal = false;
        		accountManager.signOut();
        	} else if (json == null) {
        		// no server connection.
        		accountManager.signOut();
        	} else {
	        	Settings.instance.accountName = json.getString("UserName");
	        	Settings.instance.loginTicket = json.getString("Ticket");
	        	
	        	String clanName = json.getString("ClanName");
	        	ClanRank clrk = ClanRank.INVALID;
	        	try {
	        		clrk = ClanRank.valueOf(json.getString("ClanRole"));
	        	} catch (IllegalArgumentException ex) {
	        		// clan role missing / invalid
	        	}
	        	Settings.instance.clanRole = clrk;
	        	// An INVALID rank, including an unrecognised role string, stores a null clan name.
	        	if (clrk == ClanRank.INVALID) {
	        		Settings.instance.clanName = null;
	        	} else {
	        		Settings.instance.clanName = clanName;
	        	}
	        	
	        	success = true;
        	}
		} catch (Exception ex) {
			accountManager.signOut();
		}
		if (!success) {
			Settings.instance.matchState.notifyMessageFlagged(accountManager.activity.getString(R.string.Account_server_unavailable__Please_try_again_later_) + " Code 3", failFatal);
		}
		Settings.instance.changed = false;
		Settings.instance.matchState.notifyPaused(success);
	}
}
