/*
 * Binds the layout's views to the fields of MainActivity and later unbinds them. The typed inject
 * looks up each view by resource id in the source through the Finder, casts it to the field's type
 * and stores it. The typed reset nulls the same sixteen fields. The untyped inject and reset
 * overrides cast the target to MainActivity and delegate to the typed versions, so a target of any
 * other type throws ClassCastException.
 */
package zenvivo.nebulous.classic.application;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import zenvivo.nebulous.classic.R;

public class MainActivity$$ViewInjector implements Injector {
  @Override public void inject(Finder finder, Object target, Object source) {
    inject(finder, (MainActivity) target, source);
  }

  @Override public void reset(Object target) {
    reset((MainActivity) target);
  }

  /**
   * Every lookup is required, and the text passed with it names the field for the error raised
   * when the id is missing. Fields are filled in declaration order, so a failure part way leaves
   * the earlier fields already set.
   */
  public void inject(Finder finder, MainActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gvMain, "field 'gvMain'");
    target.gvMain = finder.castView(view, R.id.gvMain, "field 'gvMain'");
    view = finder.findRequiredView(source, R.id.llStatus, "field 'llStatus'");
    target.llStatus = finder.castView(view, R.id.llStatus, "field 'llStatus'");
    view = finder.findRequiredView(source, R.id.tvStatus, "field 'tvStatus'");
    target.tvStatus = finder.castView(view, R.id.tvStatus, "field 'tvStatus'");
    view = finder.findRequiredView(source, R.id.tvPlayerScore, "field 'tvPlayerScore'");
    target.tvPlayerScore = finder.castView(view, R.id.tvPlayerScore, "field 'tvPlayerScore'");
    view = finder.findRequiredView(source, R.id.tvTime, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tvTime, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tvQuestProgress, "field 'tvQuestProgress'");
    target.tvQuestProgress = finder.castView(view, R.id.tvQuestProgress, "field 'tvQuestProgress'");
    view = finder.findRequiredView(source, R.id.rlXP, "field 'rlXP'");
    target.rlXP = finder.castView(view, R.id.rlXP, "field 'rlXP'");
    view = finder.findRequiredView(source, R.id.tvXP, "field 'tvXP'");
    target.tvXP = finder.castView(view, R.id.tvXP, "field 'tvXP'");
    view = finder.findRequiredView(source, R.id.pbXP, "field 'pbXP'");
    target.pbXP = finder.castView(view, R.id.pbXP, "field 'pbXP'");
    view = finder.findRequiredView(source, R.id.bAccount, "field 'bAccount'");
    target.bAccount = finder.castView(view, R.id.bAccount, "field 'bAccount'");
    view = finder.findRequiredView(source, R.id.bRemoveAds, "field 'bRemoveAds'");
    target.bRemoveAds = finder.castView(view, R.id.bRemoveAds, "field 'bRemoveAds'");
    view = finder.findRequiredView(source, R.id.ibMessages, "field 'ibMessages'");
    target.ibMessages = finder.castView(view, R.id.ibMessages, "field 'ibMessages'");
    view = finder.findRequiredView(source, R.id.rlChat, "field 'rlChat'");
    target.rlChat = finder.castView(view, R.id.rlChat, "field 'rlChat'");
    view = finder.findRequiredView(source, R.id.rlCButton, "field 'rlCButton'");
    target.rlCButton = finder.castView(view, R.id.rlCButton, "field 'rlCButton'");
    view = finder.findRequiredView(source, R.id.ivNotification, "field 'ivNotification'");
    target.ivNotification = finder.castView(view, R.id.ivNotification, "field 'ivNotification'");
    view = finder.findRequiredView(source, R.id.lvFB, "field 'lvFB'");
    target.lvFB = finder.castView(view, R.id.lvFB, "field 'lvFB'");
  }

  /**
   * Drops every view reference held by the activity. Listeners set on those views are left as they
   * are.
   */
  public void reset(MainActivity target) {
    target.gvMain = null;
    target.llStatus = null;
    target.tvStatus = null;
    target.tvPlayerScore = null;
    target.tvTime = null;
    target.tvQuestProgress = null;
    target.rlXP = null;
    target.tvXP = null;
    target.pbXP = null;
    target.bAccount = null;
    target.bRemoveAds = null;
    target.ibMessages = null;
    target.rlChat = null;
    target.rlCButton = null;
    target.ivNotification = null;
    target.lvFB = null;
  }
}
