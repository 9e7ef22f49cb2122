/*
 * Turns a Goal into localized text by testing it against each known goal constant in turn.
 */
package zenvivo.nebulous.classic.model;

import android.content.res.Resources;

import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.game.Goal;

public class GameModeText {
	public static String describeWinCondition(Goal goal, Resources resources) {
		// Counted goals place goal.target between two resources: a collectXDots goal with target
		// 200 gives the Collect_ text, then 200, then the _dots text. A goal matching no constant
		// gets Unknown.
		return goal.equals(Goal.winFfaTime) ? resources.getString(R.string.Win_a_FFA_Time_Game) :
			 goal.equals(Goal.winCtf) ? resources.getString(R.string.Win_a_CTF_Game) :
			 goal.equals(Goal.winSoccer) ? resources.getString(R.string.Win_a_Soccer_Game) :
			 goal.equals(Goal.winSurvival) ? resources.getString(R.string.Win_a_Survival_Game) :
			 goal.equals(Goal.winTeamsTime) ? resources.getString(R.string.Win_a_Teams_Time_Game) :
			 goal.equals(Goal.reachHsFfa) ? resources.getString(R.string.Reach_a_score_of_) + goal.target + resources.getString(R.string._in_a_FFA_Game) :
			 goal.equals(Goal.reachHsTeams) ? resources.getString(R.string.Reach_a_score_of_) + goal.target + resources.getString(R.string._in_a_Teams_Game) :
			 goal.equals(Goal.collectXDots) ? resources.getString(R.string.Collect_) + goal.target + resources.getString(R.string._dots) :
			 goal.equals(Goal.absorbXBlobs) ? resources.getString(R.string.Absorb_) + goal.target + resources.getString(R.string._player_blobs) :
				 resources.getString(R.string.Unknown);
	}
}
