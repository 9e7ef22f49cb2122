/*
 * Shows one reward toast per run, taking the next item from the owner's queues. A waiting quest is
 * shown before any achievement. The runnable fills a freshly inflated achievement layout with text
 * and an icon, then shows it at the top of the screen. Failures are printed and dropped, so one
 * bad item does not stop later posts.
 */
package zenvivo.nebulous.classic.application;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.classic.model.GameModeText;
import zenvivo.nebulous.classic.stats.AchievementStrings;
import zenvivo.nebulous.game.Achievement;
import zenvivo.nebulous.game.Goal;

class NotificationToastRunnable implements Runnable
{
	final NotificationQueue owner;
	
	NotificationToastRunnable(NotificationQueue owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		try
		{
			// A new layout is inflated on each run with no parent. This needs the owner's inflater
			// to have been set by initInflater.
			View layout = owner.inflater.inflate(R.layout.achievement_view, null);

			// Quests are polled first; the achievement queue is read only when no quest is
			// waiting. If both queues are empty, the unfilled layout is still shown.
			Goal quest = (Goal) owner.quests.poll();

			if (quest != null)
			{
				TextView description = (TextView) layout.findViewById(R.id.cheev_description);
				description.setGravity(Gravity.CENTER);
				// The description is the quest's win-condition text, then a new line, then the XP
				// label followed by quest.timeMs.
				description.setText(GameModeText.describeWinCondition(quest, owner.activity.getResources()) + "\n" + owner.activity.getString(R.string.XP_) + " " + quest.timeMs);
				((TextView) layout.findViewById(R.id.cheev_earned)).setText(owner.activity.getString(R.string.Daily_Quest_Complete_));
				((ImageView) layout.findViewById(R.id.cheev_icon)).setImageResource(R.drawable.quest_reward);
			}

			else
			{
				Achievement achievement = (Achievement) owner.achievements.poll();

				if (achievement != null)
				{
					((TextView) layout.findViewById(R.id.cheev_description)).setText(AchievementStrings.getAchievementDescription(achievement, owner.activity.getResources()));
					((TextView) layout.findViewById(R.id.cheev_earned)).setText(AchievementStrings.getAchievementTitle(achievement, owner.activity.getResources()) + " : " + achievement.reward + " XP");
					((ImageView) layout.findViewById(R.id.cheev_icon)).setImageResource(R.drawable.achieve_reward);
				}
			}

			// The toast uses the filled layout as its custom view and is anchored to the top with
			// zero x and y offsets.
			Toast toast = new Toast(owner.activity);
			toast.setView(layout);
			toast.setGravity(Gravity.TOP, 0, 0);
			
			toast.show();
		}
		catch (Exception ex)
		{
			// Any exception, such as a null inflater, is printed, and no toast is shown for that
			// run.
			ex.printStackTrace();
		}
	}
}
