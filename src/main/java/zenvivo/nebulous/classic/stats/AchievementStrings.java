/*
 * Turns an Achievement into its localized title or description by comparing its achievementId
 * against each known Achievement constant in turn and reading the matching string resource from
 * the given Resources. Both lookups are stateless static methods and hold no cache, so each call
 * walks the chain again and reads the resource anew. The two methods list the same 44 constants in
 * the same order, so a title and a description for one achievement always come from the same
 * branch position. An id that matches no constant yields an empty string rather than an exception.
 */
package zenvivo.nebulous.classic.stats;

import android.content.res.Resources;

import zenvivo.nebulous.game.Achievement;
import zenvivo.nebulous.classic.R;

/**
 * Holds no state; both members are static and can be called from any code that has a Resources
 * instance. Adding an Achievement constant needs a new branch in both methods, or its title and
 * description both come back empty.
 */
public class AchievementStrings
{
	/**
	 * Each ternary compares ids rather than references, so any Achievement whose achievementId
	 * equals a constant's id gets that constant's title, and the first equal id in the chain wins.
	 * For example, an achievement with QUADRA_GULP's id fails the eight dot comparisons from
	 * DOT_NIBBLER to DOT_SOMMELIER and returns R.string.Quadra_Gulp from the ninth branch. The
	 * achievement must not be null, since its achievementId is read before any comparison. When
	 * all 44 comparisons fail, the final empty string is returned and no resource is read.
	 * Resources.getString throws if the named string resource is absent for the current
	 * configuration.
	 */
	public static String getAchievementTitle(final Achievement achievement, final Resources resources)
	{
		return achievement.achievementId == Achievement.DOT_NIBBLER.achievementId ? resources.getString(R.string
																												 .Dot_Nibbler) :
			   achievement.achievementId == Achievement.DOT_MUNCHER.achievementId ? resources.getString(R.string
																												.Dot_Muncher) :
			   achievement.achievementId == Achievement.DOT_EATER.achievementId ? resources.getString(R.string.Dot_Eater) :
			   achievement.achievementId == Achievement.DOT_GULPER.achievementId ? resources.getString(R.string.Dot_Gulper) :
			   achievement.achievementId == Achievement.DOT_GOBBLER.achievementId ? resources.getString(R.string.Dot_Gobbler) :
			   achievement.achievementId == Achievement.DOT_DEVOURER.achievementId ? resources.getString(R.string
																												 .Dot_Devourer) :
			   achievement.achievementId == Achievement.DOT_GORMANDIZER.achievementId ? resources.getString(R.string.Dot_Gormandizer) :
			   achievement.achievementId == Achievement.DOT_SOMMELIER.achievementId ? resources.getString(R.string
																												 .Dot_Sommelier) :
			   achievement.achievementId == Achievement.QUADRA_GULP.achievementId ? resources.getString(R.string.Quadra_Gulp) :
			   achievement.achievementId == Achievement.MULTI_GULP.achievementId ? resources.getString(R.string.Multi_Gulp) :
			   achievement.achievementId == Achievement.MEGA_GULP.achievementId ? resources.getString(R.string.Mega_Gulp) :
			   achievement.achievementId == Achievement.ULTRA_GULP.achievementId ? resources.getString(R.string.Ultra_Gulp) :
			   achievement.achievementId == Achievement.MONSTER_GULP.achievementId ? resources.getString(R.string.Monster_Gulp) :
			   achievement.achievementId == Achievement.LUDICROUS_GULP.achievementId ? resources.getString(R.string.Ludicrous_Gulp) :
			   achievement.achievementId == Achievement.BLOBICIDE.achievementId ? resources.getString(R.string.Blobicide) :
			   achievement.achievementId == Achievement.BLOBTROCITY.achievementId ? resources.getString(R.string.Blobtrocity) :
			   achievement.achievementId == Achievement.BLOBACCRE.achievementId ? resources.getString(R.string.Blobaccre) :
			   achievement.achievementId == Achievement.BLOBASTROPHE.achievementId ? resources.getString(R.string.Blobastrophe) :
			   achievement.achievementId == Achievement.BLOBIHILATION.achievementId ? resources.getString(R.string.Blobihilation) :
			   achievement.achievementId == Achievement.BLOBAGEDDON.achievementId ? resources.getString(R.string.Blobageddon) :
			   achievement.achievementId == Achievement.BLOBOCALYPSE.achievementId ? resources.getString(R.string.Blobocalypse) :
			   achievement.achievementId == Achievement.EXPERIENCED_NEBULATOR.achievementId ? resources.getString(R.string
																												   .Experienced_Nebulator) :
			   achievement.achievementId == Achievement.EXPERT_NEBULATOR.achievementId ? resources.getString(R.string
																												 .Expert_Nebulator) :
			   achievement.achievementId == Achievement.MASTER_NEBULATOR.achievementId ? resources.getString(R.string.Master_Nebulator) :
			   achievement.achievementId == Achievement.GRAND_MASTER_NEBULATOR.achievementId ? resources.getString(R.string
																													  .Grand_Master_Nebulator) :
			   achievement.achievementId == Achievement.IMPOSSIBLE.achievementId ? resources.getString(R.string.Impossible) :
			   achievement.achievementId == Achievement.PERFECTION.achievementId ? resources.getString(R.string.Perfection) :
			   achievement.achievementId == Achievement.SINGLE_HANDEDLY.achievementId ? resources.getString(R.string.Single_Handedly) :
			   achievement.achievementId == Achievement.DODGEY.achievementId ? resources.getString(R.string.Dodgey) :
			   achievement.achievementId == Achievement.SELF_CONTAINED.achievementId ? resources.getString(R.string.Self_Contained) :
			   achievement.achievementId == Achievement.SURVIVALIST.achievementId ? resources.getString(R.string.Survivalist) :
			   achievement.achievementId == Achievement.ULTRAMASSIVE.achievementId ? resources.getString(R.string.Ultramassive) :
			   achievement.achievementId == Achievement.RAPID_ASCENSION.achievementId ? resources.getString(R.string.Rapid_Ascension) :
			   achievement.achievementId == Achievement.REVENGE.achievementId ? resources.getString(R.string.Revenge) :
			   achievement.achievementId == Achievement.DOGE_POUND.achievementId ? resources.getString(R.string.Doge_Pound) :
			   achievement.achievementId == Achievement.TOTAL_DOMINATION.achievementId ? resources.getString(R.string
																												 .Total_Domination) :
			   achievement.achievementId == Achievement.FFA_TIME_DOMINATION.achievementId ? resources.getString(R.string
																													.FFA_Time_Domination) :
			   achievement.achievementId == Achievement.TEAMS_TIME_DOMINATION.achievementId ? resources.getString(R.string
																													  .Teams_Time_Domination) :
			   achievement.achievementId == Achievement.CTF_DOMINATION.achievementId ? resources.getString(R.string.CTF_Domination) :
			   achievement.achievementId == Achievement.CTF_HAT_TRICK.achievementId ? resources.getString(R.string.CTF_Hat_Trick) :
			   achievement.achievementId == Achievement.SURVIVAL_DOMINATION.achievementId ? resources.getString(R.string
																													   .Survival_Domination) :
			   achievement.achievementId == Achievement.I_WILL_SURVIVE.achievementId ? resources.getString(R.string.I_Will_Survive) :
			   achievement.achievementId == Achievement.SOCCER_DOMINATION.achievementId ? resources.getString(R.string
																													 .Soccer_Domination) :
			   achievement.achievementId == Achievement.SOCCER_HAT_TRICK.achievementId ? resources.getString(R.string
																												   .Soccer_Hat_Trick) :
			   "";
	}

	/**
	 * Mirrors getAchievementTitle branch for branch, so the same id reaches the same position and
	 * returns the description resource paired with that title. For example, DOT_NIBBLER's id
	 * matches the first branch and returns R.string.Absorb_50_dots, while SOCCER_HAT_TRICK's id
	 * falls through 43 comparisons and returns R.string.Score_3_goals_in_a_single_Soccer_game_
	 * from the last one. Reordering branches in only one of the two methods does not change which
	 * text an id gets, as long as each constant keeps its own resource. An unmatched id again
	 * yields an empty string, and a null achievement fails on the first comparison.
	 */
	public static String getAchievementDescription(final Achievement achievement, final Resources resources)
	{
		return achievement.achievementId == Achievement.DOT_NIBBLER.achievementId ? resources.getString(R.string.Absorb_50_dots) :
			   achievement.achievementId == Achievement.DOT_MUNCHER.achievementId ? resources.getString(R.string.Absorb_300_dots) :
			   achievement.achievementId == Achievement.DOT_EATER.achievementId ? resources.getString(R.string.Absorb_1_000_dots) :
			   achievement.achievementId == Achievement.DOT_GULPER.achievementId ? resources.getString(R.string.Absorb_5_000_dots) :
			   achievement.achievementId == Achievement.DOT_GOBBLER.achievementId ? resources.getString(R.string.Absorb_10_000_dots) :
			   achievement.achievementId == Achievement.DOT_DEVOURER.achievementId ? resources.getString(R.string.Absorb_50_000_dots) :
			   achievement.achievementId == Achievement.DOT_GORMANDIZER.achievementId ? resources.getString(R.string.Absorb_100_000_dots) :
			   achievement.achievementId == Achievement.DOT_SOMMELIER.achievementId ? resources.getString(R.string.Absorb_1_000_000_dots) :
			   achievement.achievementId == Achievement.QUADRA_GULP.achievementId ? resources.getString(R.string.Absorb_4_blobs_quickly) :
			   achievement.achievementId == Achievement.MULTI_GULP.achievementId ? resources.getString(R.string.Absorb_8_blobs_quickly) :
			   achievement.achievementId == Achievement.MEGA_GULP.achievementId ? resources.getString(R.string.Absorb_16_blobs_quickly) :
			   achievement.achievementId == Achievement.ULTRA_GULP.achievementId ? resources.getString(R.string.Absorb_24_blobs_quickly) :
			   achievement.achievementId == Achievement.MONSTER_GULP.achievementId ? resources.getString(R.string.Absorb_32_blobs_quickly) :
			   achievement.achievementId == Achievement.LUDICROUS_GULP.achievementId ? resources.getString(R.string.Absorb_40_blobs_quickly) :
			   achievement.achievementId == Achievement.BLOBICIDE.achievementId ? resources.getString(R.string
																										 .Absorb_8_player_blobs_without_restarting) :
			   achievement.achievementId == Achievement.BLOBTROCITY.achievementId ? resources.getString(R.string
																											.Absorb_16_player_blobs_without_restarting) :
			   achievement.achievementId == Achievement.BLOBACCRE.achievementId ? resources.getString(R.string
																										 .Absorb_32_player_blobs_without_restarting) :
			   achievement.achievementId == Achievement.BLOBASTROPHE.achievementId ? resources.getString(R.string
																											 .Absorb_48_player_blobs_without_restarting) :
			   achievement.achievementId == Achievement.BLOBIHILATION.achievementId ? resources.getString(R.string
																											  .Absorb_80_player_blobs_without_restarting) :
			   achievement.achievementId == Achievement.BLOBAGEDDON.achievementId ? resources.getString(R.string
																											.Absorb_160_player_blobs_without_restarting) :
			   achievement.achievementId == Achievement.BLOBOCALYPSE.achievementId ? resources.getString(R.string
																											.Absorb_240_player_blobs_without_restarting) :
			   achievement.achievementId == Achievement.EXPERIENCED_NEBULATOR.achievementId ? resources.getString(R.string.Reach_a_score_of_1_000) :
			   achievement.achievementId == Achievement.EXPERT_NEBULATOR.achievementId ? resources.getString(R.string
																													 .Reach_a_score_of_5_000) :
			   achievement.achievementId == Achievement.MASTER_NEBULATOR.achievementId ? resources.getString(R.string.Reach_a_score_of_10_000) :
			   achievement.achievementId == Achievement.GRAND_MASTER_NEBULATOR.achievementId ? resources.getString(R.string
																													  .Reach_a_score_of_15_000) :
			   achievement.achievementId == Achievement.IMPOSSIBLE.achievementId ? resources.getString(R.string.Reach_a_score_of_20_000) :
			   achievement.achievementId == Achievement.PERFECTION.achievementId ? resources.getString(R.string
																												  .Reach_a_score_of_10_000_without_losing_any_blobs) :
			   achievement.achievementId == Achievement.SINGLE_HANDEDLY.achievementId ? resources.getString(R.string
																												   .Reach_a_score_of_5_000_without_splitting_or_ejecting) :
			   achievement.achievementId == Achievement.DODGEY.achievementId ? resources.getString(R.string
																											  .Play_5_minutes_straight_without_colliding_with_a_black_hole) :
			   achievement.achievementId == Achievement.SELF_CONTAINED.achievementId ? resources.getString(R.string
																												   .Play_5_minutes_straight_without_losing_any_blobs) :
			   achievement.achievementId == Achievement.SURVIVALIST.achievementId ? resources.getString(R.string
																												 .Play_20_minutes_straight_without_restarting) :
			   achievement.achievementId == Achievement.ULTRAMASSIVE.achievementId ? resources.getString(R.string
																											   .Absorb_5_supermassive_black_holes_within_30_seconds_of_starting) :
			   achievement.achievementId == Achievement.RAPID_ASCENSION.achievementId ? resources.getString(R.string
																												   .Reach_a_score_of_5_000_within_1_minute_of_starting) :
			   achievement.achievementId == Achievement.REVENGE.achievementId ? resources.getString(R.string
																											   .Shoot_a_black_hole_into_the_last_player_that_shot_a_black_hole_into_you_before_restarting) :
			   achievement.achievementId == Achievement.DOGE_POUND.achievementId ? resources.getString(R.string.Absorb_5_doges_without_restarting) :
			   achievement.achievementId == Achievement.TOTAL_DOMINATION.achievementId ? resources.getString(R.string.Win_500_games_of_any_type_) :
			   achievement.achievementId == Achievement.FFA_TIME_DOMINATION.achievementId ? resources.getString(R.string
																													.Win_by_2_500_points_in_an_FFA_Time_game_) :
			   achievement.achievementId == Achievement.TEAMS_TIME_DOMINATION.achievementId ? resources.getString(R.string
																												   .Win_by_7_500_points_in_an_Teams_Time_game_) :
			   achievement.achievementId == Achievement.CTF_DOMINATION.achievementId ? resources.getString(R.string.Win_by_3_points_in_a_CTF_game_) :
			   achievement.achievementId == Achievement.CTF_HAT_TRICK.achievementId ? resources.getString(R.string
																												 .Score_3_points_in_a_single_CTF_game_) :
			   achievement.achievementId == Achievement.SURVIVAL_DOMINATION.achievementId ? resources.getString(R.string
																													   .Win_by_2_500_points_in_a_Survival_game_) :
			   achievement.achievementId == Achievement.I_WILL_SURVIVE.achievementId ? resources.getString(R.string
																												   .Survive_but_do_not_win_a_survival_game_) :
			   achievement.achievementId == Achievement.SOCCER_DOMINATION.achievementId ? resources.getString(R.string
																													 .Win_by_8_points_in_a_Soccer_game_) :
			   achievement.achievementId == Achievement.SOCCER_HAT_TRICK.achievementId ? resources.getString(R.string
																												   .Score_3_goals_in_a_single_Soccer_game_) :
			   "";
	}
}
