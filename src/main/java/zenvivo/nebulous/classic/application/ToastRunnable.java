/*
 * Shows a text toast for the activity with the message and duration fixed at construction, each
 * time it runs.
 */
package zenvivo.nebulous.classic.application;

import android.widget.Toast;

class ToastRunnable implements Runnable
{
	final MainActivity activity;
	final String message;
	/**
	 * This value is passed unchanged to Toast.makeText.
	 */
	final int duration;

	ToastRunnable(MainActivity activity, String message, int duration)
	{
		this.activity = activity;
		this.message = message;
		this.duration = duration;
	}

	@Override
	public void run()
	{
		Toast.makeText(activity, message, duration).show();
	}
}
