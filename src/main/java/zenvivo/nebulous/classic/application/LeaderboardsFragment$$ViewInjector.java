/*
 * Binds the leaderboard fragment's eleven view fields to the views found by resource ID in a given
 * source, and clears them again. inject can only succeed once the layout holding these IDs exists.
 * reset nulls every field that inject set, so the fragment keeps no view references after its
 * layout is gone.
 */
package zenvivo.nebulous.classic.application;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import zenvivo.nebulous.classic.R;

public class LeaderboardsFragment$$ViewInjector implements Injector<LeaderboardsFragment> {

	@Override
	public void inject(Finder finder, final LeaderboardsFragment target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.tlScores, "field 'tlScores'");
		target.tlScores = finder.castView(view, R.id.tlScores, "field 'tlScores'");
		view = finder.findRequiredView(source, R.id.bDaily, "field 'bDaily'");
		target.bDaily = finder.castView(view, R.id.bDaily, "field 'bDaily'");
		view = finder.findRequiredView(source, R.id.bWeekly, "field 'bWeekly'");
		target.bWeekly = finder.castView(view, R.id.bWeekly, "field 'bWeekly'");
		view = finder.findRequiredView(source, R.id.bAllTime, "field 'bAlltime'");
		target.bAlltime = finder.castView(view, R.id.bAllTime, "field 'bAlltime'");
		view = finder.findRequiredView(source, R.id.bGlobalXP, "field 'bGlobalXP'");
		target.bGlobalXP = finder.castView(view, R.id.bGlobalXP, "field 'bGlobalXP'");
		view = finder.findRequiredView(source, R.id.bPlayerXPRank, "field 'bPlayerXPRank'");
		target.bPlayerXPRank = finder.castView(view, R.id.bPlayerXPRank, "field 'bPlayerXPRank'");
		view = finder.findRequiredView(source, R.id.bGlobalClanXP, "field 'bGlobalClanXP'");
		target.bGlobalClanXP = finder.castView(view, R.id.bGlobalClanXP, "field 'bGlobalClanXP'");
		view = finder.findRequiredView(source, R.id.bMyClanXP, "field 'bMyClanXP'");
		target.bMyClanXP = finder.castView(view, R.id.bMyClanXP, "field 'bMyClanXP'");
		view = finder.findRequiredView(source, R.id.bDone, "field 'bDone'");
		target.bDone = finder.castView(view, R.id.bDone, "field 'bDone'");
		view = finder.findRequiredView(source, R.id.ibNext, "field 'ibNext'");
		target.ibNext = finder.castView(view, R.id.ibNext, "field 'ibNext'");
		view = finder.findRequiredView(source, R.id.ibPrev, "field 'ibPrev'");
		target.ibPrev = finder.castView(view, R.id.ibPrev, "field 'ibPrev'");
	}

	@Override
	public void reset(LeaderboardsFragment target) {
		target.tlScores = null;
		target.bDaily = null;
		target.bWeekly = null;
		target.bAlltime = null;
		target.bGlobalXP = null;
		target.bPlayerXPRank = null;
		target.bGlobalClanXP = null;
		target.bMyClanXP = null;
		target.bDone = null;
		target.ibNext = null;
		target.ibPrev = null;
	}
}
