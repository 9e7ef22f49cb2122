/*
 * Buffers achievements and completed quests in two concurrent queues so any thread can add them.
 * Each enqueue then posts the shared toast runnable to the UI thread, which shows one queued item
 * per run. initInflater must run before any posted runnable executes, because the toast layout is
 * inflated with that inflater.
 */
package zenvivo.nebulous.classic.application;

import android.view.LayoutInflater;

import zenvivo.nebulous.game.Achievement;
import zenvivo.nebulous.game.Goal;

import java.util.concurrent.ConcurrentLinkedQueue;

class NotificationQueue
{
	ConcurrentLinkedQueue achievements;
	ConcurrentLinkedQueue quests;
	LayoutInflater inflater;
	Runnable uiUpdate;
	final MainActivity activity;

	NotificationQueue(MainActivity activity)
	{
		this.activity = activity;
		achievements = new ConcurrentLinkedQueue();
		quests = new ConcurrentLinkedQueue();
		// One runnable instance is reused for every post. Each post shows at most one item, so N
		// enqueues lead to N toasts.
		uiUpdate = new NotificationToastRunnable(this);
	}

	public void initInflater()
	{
		inflater = this.activity.getLayoutInflater();
	}

	public void enqueueAchievement(Achievement achievement)
	{
		achievements.add(achievement);
		activity.runOnUiThread(uiUpdate);
	}

	public void enqueueQuest(Goal goal)
	{
		quests.add(goal);
		activity.runOnUiThread(uiUpdate);
	}
}
