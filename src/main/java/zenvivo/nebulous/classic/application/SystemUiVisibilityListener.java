/*
 * Re-hides the system UI each time its visibility changes, by calling the activity's hideSystemUi
 * from the listener callback.
 */
package zenvivo.nebulous.classic.application;

import android.view.View;

class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener
{
	final MainActivity activity;
	SystemUiVisibilityListener(MainActivity activity)
	{
		this.activity= activity;
	}

	@Override
	public void onSystemUiVisibilityChange(int visibility)
	{
		activity.hideSystemUi();
	}
}
