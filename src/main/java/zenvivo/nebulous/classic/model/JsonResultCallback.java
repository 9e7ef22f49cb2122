/*
 * Callback taking one JSONObject; the login and clan handlers implement it.
 */
package zenvivo.nebulous.classic.model;

import org.json.JSONObject;

interface JsonResultCallback {
	public void onResult(JSONObject json);
}
