package zenvivo.nebulous.classic.model;

import zenvivo.nebulous.classic.application.Settings;

import org.json.JSONObject;

class UsernameLoginHandler implements JsonResultCallback {
	final AccountManager accountManager;
	final String username;
	
	UsernameLoginHandler(AccountManager accountManager, String username) {
		this.accountManager = accountManager;
		this.username = username;
	}
	
	@Override
	public void onResult(JSONObject json) {
		// a refused name comes back with an Error and leaves the stored name as it was
		boolean success = json != null && json.isNull("Error");
		if (success) {
        	Settings.instance.accountName = username;
		}
    	Settings.instance.matchState.notifyPaused(success);
	}
}
