/*
 * Binds each view of the account screen layout to its AccountFragment field, and clears those
 * fields again. It is reached through ButterKnife.inject(this, v) in AccountFragment.onCreateView.
 * The untyped inject and reset cast the target and pass it to the typed overloads. The typed
 * inject looks up each resource ID through the Finder, casts the view to the field's declared type
 * and stores it on the fragment. The typed reset nulls the same set of fields.
 */
package zenvivo.nebulous.classic.application;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import zenvivo.nebulous.classic.R;

public class AccountFragment$$ViewInjector implements Injector {
  /**
   * Untyped Injector entry point. The cast throws ClassCastException if the target is not an
   * AccountFragment, so this injector only ever serves that class.
   */
  @Override public void inject(Finder finder, Object target, Object source) {
    inject(finder, (AccountFragment) target, source);
  }

  /**
   * Same cast-and-delegate pattern as inject, for clearing the bindings.
   */
  @Override public void reset(Object target) {
    reset((AccountFragment) target);
  }

  /**
   * findRequiredView fails with a message naming the quoted field if an ID is missing, so every ID
   * listed here must exist in R.layout.fragment_account. castView then converts the view to the
   * field's declared type. It fails if the layout uses an incompatible widget, for example if
   * gPlusSignIn is not a SignInButton. The fields are assigned directly, so they cannot be private
   * in AccountFragment.
   */
  public void inject(Finder finder, final AccountFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvSignInStatus, "field 'tvSignInStatus'");
    target.tvSignInStatus = finder.castView(view, R.id.tvSignInStatus, "field 'tvSignInStatus'");
    view = finder.findRequiredView(source, R.id.bSignOut, "field 'bSignOut'");
    target.bSignOut = finder.castView(view, R.id.bSignOut, "field 'bSignOut'");
    view = finder.findRequiredView(source, R.id.bCancel, "field 'bCancel'");
    target.bCancel = finder.castView(view, R.id.bCancel, "field 'bCancel'");
    view = finder.findRequiredView(source, R.id.ibCloseAccountFragment, "field 'ibCloseAccountFragment'");
    target.ibCloseAccountFragment = finder.castView(view, R.id.ibCloseAccountFragment, "field 'ibCloseAccountFragment'");
    view = finder.findRequiredView(source, R.id.llSignInBoxes, "field 'llSignInBoxes'");
    target.llSignInBoxes = finder.castView(view, R.id.llSignInBoxes, "field 'llSignInBoxes'");
    view = finder.findRequiredView(source, R.id.llSignOutBoxes, "field 'llSignOutBoxes'");
    target.llSignOutBoxes = finder.castView(view, R.id.llSignOutBoxes, "field 'llSignOutBoxes'");
    view = finder.findRequiredView(source, R.id.llSinglePlayerBoxes, "field 'llSinglePlayerBoxes'");
    target.llSinglePlayerBoxes = finder.castView(view, R.id.llSinglePlayerBoxes, "field 'llSinglePlayerBoxes'");
    // These two fields are typed as the Google SignInButton and the Facebook LoginButton. The
    // layout views with these IDs must therefore be those widget classes, not plain Buttons.
    view = finder.findRequiredView(source, R.id.gPlusSignIn, "field 'gPlusSignIn'");
    target.gPlusSignIn = finder.castView(view, R.id.gPlusSignIn, "field 'gPlusSignIn'");
    view = finder.findRequiredView(source, R.id.fbSignIn, "field 'fbSignIn'");
    target.fbSignIn = finder.castView(view, R.id.fbSignIn, "field 'fbSignIn'");
    view = finder.findRequiredView(source, R.id.bSetName, "field 'bSetName'");
    target.bSetName = finder.castView(view, R.id.bSetName, "field 'bSetName'");
    view = finder.findRequiredView(source, R.id.bClan, "field 'bClan'");
    target.bClan = finder.castView(view, R.id.bClan, "field 'bClan'");
    view = finder.findRequiredView(source, R.id.bStats, "field 'bStats'");
    target.bStats = finder.castView(view, R.id.bStats, "field 'bStats'");
    view = finder.findRequiredView(source, R.id.bAchievements, "field 'bAchievements'");
    target.bAchievements = finder.castView(view, R.id.bAchievements, "field 'bAchievements'");
    view = finder.findRequiredView(source, R.id.bRequestFriend, "field 'bRequestFriend'");
    target.bRequestFriend = finder.castView(view, R.id.bRequestFriend, "field 'bRequestFriend'");
    view = finder.findRequiredView(source, R.id.bSPStats, "field 'bSPStats'");
    target.bSPStats = finder.castView(view, R.id.bSPStats, "field 'bSPStats'");
    view = finder.findRequiredView(source, R.id.bSPAchievements, "field 'bSPAchievements'");
    target.bSPAchievements = finder.castView(view, R.id.bSPAchievements, "field 'bSPAchievements'");
    view = finder.findRequiredView(source, R.id.bCopyIDToClip, "field 'bCopyIDToClip'");
    target.bCopyIDToClip = finder.castView(view, R.id.bCopyIDToClip, "field 'bCopyIDToClip'");
    // llAccount is the container whose orientation AccountFragment switches between horizontal and
    // vertical on rotation.
    view = finder.findRequiredView(source, R.id.llAccount, "field 'llAccount'");
    target.llAccount = finder.castView(view, R.id.llAccount, "field 'llAccount'");
  }

  /**
   * Nulls exactly the 18 fields that inject assigns. When a view field is added to or removed from
   * AccountFragment, both this list and inject must change together, or a stale view reference is
   * kept.
   */
  public void reset(AccountFragment target) {
    target.tvSignInStatus = null;
    target.bSignOut = null;
    target.bCancel = null;
    target.ibCloseAccountFragment = null;
    target.llSignInBoxes = null;
    target.llSignOutBoxes = null;
    target.llSinglePlayerBoxes = null;
    target.gPlusSignIn = null;
    target.fbSignIn = null;
    target.bSetName = null;
    target.bClan = null;
    target.bStats = null;
    target.bAchievements = null;
    target.bRequestFriend = null;
    target.bSPStats = null;
    target.bSPAchievements = null;
    target.bCopyIDToClip = null;
    target.llAccount = null;
  }
}
