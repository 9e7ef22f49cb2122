package zenvivo.nebulous.classic.application;

import java.util.TimerTask;

class ResetStateTask extends TimerTask
{
	final MainActivity activity;
	
	/**
	 * Holds the activity so the timer callback can reach its reset state.
	 */
	ResetStateTask(MainActivity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * Runs on the Timer's own thread, not the UI thread. onResetTimeout is called before the flags
	 * are cleared, so it still sees timerArmed as true and pauseTimer as set.
	 */
	public void run()
	{
		activity.onResetTimeout();
		activity.pauseTimer = null;
		activity.timerArmed = false;
		activity.soundManager.muted = false;
	}
}
