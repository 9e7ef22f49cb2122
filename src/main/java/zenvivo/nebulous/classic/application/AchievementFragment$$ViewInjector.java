/*
 * Binds the five views of the achievements layout to their AchievementFragment fields, and nulls
 * them again. It is reached through ButterKnife.inject in AchievementFragment.onCreateView.
 * Untyped calls cast the target and delegate to the typed overloads.
 */
package zenvivo.nebulous.classic.application;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import zenvivo.nebulous.classic.R;

public class AchievementFragment$$ViewInjector implements Injector {
  @Override public void inject(Finder finder, Object target, Object source) {
    inject(finder, (AchievementFragment) target, source);
  }

  @Override public void reset(Object target) {
    reset((AchievementFragment) target);
  }

  /**
   * Each ID must exist in R.layout.fragment_achievements and match its field's type, or
   * findRequiredView or castView fails with a message naming the quoted field.
   */
  public void inject(Finder finder, final AchievementFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bDone, "field 'bDone'");
    target.bDone = finder.castView(view, R.id.bDone, "field 'bDone'");
    view = finder.findRequiredView(source, R.id.lvAchievements, "field 'lvAchievements'");
    target.lvAchievements = finder.castView(view, R.id.lvAchievements, "field 'lvAchievements'");
    view = finder.findRequiredView(source, R.id.tvStatus, "field 'tvStatus'");
    target.tvStatus = finder.castView(view, R.id.tvStatus, "field 'tvStatus'");
    view = finder.findRequiredView(source, R.id.tvAchievementProgress, "field 'tvAchievementProgress'");
    target.tvAchievementProgress = finder.castView(view, R.id.tvAchievementProgress, "field 'tvAchievementProgress'");
    view = finder.findRequiredView(source, R.id.tvAchievementPercentHeader, "field 'tvAchievementPercentHeader'");
    target.tvAchievementPercentHeader = finder.castView(view, R.id.tvAchievementPercentHeader, "field 'tvAchievementPercentHeader'");
  }

  /**
   * Clears the same five fields inject sets. The two lists must change together.
   */
  public void reset(AchievementFragment target) {
    target.bDone = null;
    target.lvAchievements = null;
    target.tvStatus = null;
    target.tvAchievementProgress = null;
    target.tvAchievementPercentHeader = null;
  }
}
