/*
 * Binds each of PlayerFragment's ten view fields to the view with the matching resource id inside
 * a given source, and sets the same fields back to null in reset. ButterKnife.inject invokes
 * inject once the layout is inflated, and reset drops those references so the fragment no longer
 * holds the torn-down view hierarchy.
 */
package zenvivo.nebulous.classic.application;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import zenvivo.nebulous.classic.R;

public class PlayerFragment$$ViewInjector implements ButterKnife.Injector<PlayerFragment> {
  /**
   * Each field takes two steps. findRequiredView looks up the id in source and fails with the
   * quoted description if the id is absent. castView then converts the found View to the field's
   * declared type, so a layout whose id names the wrong widget kind fails here rather than at
   * first use.
   */
  @Override public void inject(final Finder finder, final PlayerFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvAccountName, "field 'tvAccountName'");
    target.tvAccountName = finder.castView(view, R.id.tvAccountName, "field 'tvAccountName'");
    view = finder.findRequiredView(source, R.id.tvPlayerName, "field 'tvPlayerName'");
    target.tvPlayerName = finder.castView(view, R.id.tvPlayerName, "field 'tvPlayerName'");
    view = finder.findRequiredView(source, R.id.tvAccountLevel, "field 'tvAccountLevel'");
    target.tvAccountLevel = finder.castView(view, R.id.tvAccountLevel, "field 'tvAccountLevel'");
    view = finder.findRequiredView(source, R.id.bAddFriend, "field 'bAddFriend'");
    target.bAddFriend = finder.castView(view, R.id.bAddFriend, "field 'bAddFriend'");
    view = finder.findRequiredView(source, R.id.bInviteMember, "field 'bInviteMember'");
    target.bInviteMember = finder.castView(view, R.id.bInviteMember, "field 'bInviteMember'");
    view = finder.findRequiredView(source, R.id.bRemoveMember, "field 'bRemoveMember'");
    target.bRemoveMember = finder.castView(view, R.id.bRemoveMember, "field 'bRemoveMember'");
    view = finder.findRequiredView(source, R.id.bDone, "field 'bDone'");
    target.bDone = finder.castView(view, R.id.bDone, "field 'bDone'");
    view = finder.findRequiredView(source, R.id.bClan, "field 'bClan'");
    target.bClan = finder.castView(view, R.id.bClan, "field 'bClan'");
    view = finder.findRequiredView(source, R.id.bStats, "field 'bStats'");
    target.bStats = finder.castView(view, R.id.bStats, "field 'bStats'");
    view = finder.findRequiredView(source, R.id.bAchievements, "field 'bAchievements'");
    target.bAchievements = finder.castView(view, R.id.bAchievements, "field 'bAchievements'");
  }

  /**
   * Clears exactly the fields that inject assigns, so after this the target holds no view
   * references.
   */
  @Override public void reset(PlayerFragment target) {
    target.tvAccountName = null;
    target.tvPlayerName = null;
    target.tvAccountLevel = null;
    target.bAddFriend = null;
    target.bInviteMember = null;
    target.bRemoveMember = null;
    target.bDone = null;
    target.bClan = null;
    target.bStats = null;
    target.bAchievements = null;
  }
}
