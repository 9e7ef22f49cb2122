/*
 * Callback taking two flags; AccountManager.getAlerts hands one to AlertsResultHandler.
 */
package zenvivo.nebulous.classic.model;

public interface StateChangeListener{
	public void onStateChanged(boolean signedIn, boolean isNew);
}
