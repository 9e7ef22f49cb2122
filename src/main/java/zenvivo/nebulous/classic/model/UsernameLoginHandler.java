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
		if (json != null) {
        	Settings.instance.accountName = username;
		}
    	Settings.instance.matchState.onLoginResult(true);
	}
}
