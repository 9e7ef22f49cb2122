/*
 * Binds each widget of the lobby browser layout to its field on LobbyBrowserFragment, and later
 * clears those fields. inject is handed a root view as source, and reset undoes inject field by
 * field for the same nineteen fields.
 */
package zenvivo.nebulous.classic.application;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import zenvivo.nebulous.classic.R;

/**
 * ButterKnife's generated-style injector for the fragment; ButterKnife.inject looks it up and
 * calls inject.
 */
public class LobbyBrowserFragment$$ViewInjector implements Injector<zenvivo.nebulous.classic.application.LobbyBrowserFragment> {
  /**
   * Each pair of calls first finds the view by resource id with findRequiredView, which fails when
   * the layout lacks that id. castView then converts it to the declared field type. The quoted
   * string names the field, so a failed lookup or cast reports which field broke.
   */
  @Override
  public void inject(Finder finder, final zenvivo.nebulous.classic.application.LobbyBrowserFragment target, Object source) {
    // Reused for every lookup, because each view is stored in its field right after being found.
    View view;
    view = finder.findRequiredView(source, R.id.bMainMenu, "field 'bMainMenu'");
    target.bMainMenu = finder.castView(view, R.id.bMainMenu, "field 'bMainMenu'");
    view = finder.findRequiredView(source, R.id.bCreate, "field 'bCreate'");
    target.bCreate = finder.castView(view, R.id.bCreate, "field 'bCreate'");
    view = finder.findRequiredView(source, R.id.bPublicGames, "field 'bPublicGames'");
    target.bPublicGames = finder.castView(view, R.id.bPublicGames, "field 'bPublicGames'");
    view = finder.findRequiredView(source, R.id.bPrivateGames, "field 'bPrivateGames'");
    target.bPrivateGames = finder.castView(view, R.id.bPrivateGames, "field 'bPrivateGames'");
    view = finder.findRequiredView(source, R.id.bChat, "field 'bChat'");
    target.bChat = finder.castView(view, R.id.bChat, "field 'bChat'");
    view = finder.findRequiredView(source, R.id.bFriends, "field 'bFriends'");
    target.bFriends = finder.castView(view, R.id.bFriends, "field 'bFriends'");
    view = finder.findRequiredView(source, R.id.bClan, "field 'bClan'");
    target.bClan = finder.castView(view, R.id.bClan, "field 'bClan'");
    view = finder.findRequiredView(source, R.id.bJoin, "field 'bJoin'");
    target.bJoin = finder.castView(view, R.id.bJoin, "field 'bJoin'");
    view = finder.findRequiredView(source, R.id.bRefresh, "field 'bRefresh'");
    target.bRefresh = finder.castView(view, R.id.bRefresh, "field 'bRefresh'");
    // etName is an EditText, so castView returns the subtype that the target field expects rather
    // than a plain View.
    view = finder.findRequiredView(source, R.id.etName, "field 'etName'");
    target.etName = finder.castView(view, R.id.etName, "field 'etName'");
    view = finder.findRequiredView(source, R.id.ibNext, "field 'ibNext'");
    target.ibNext = finder.castView(view, R.id.ibNext, "field 'ibNext'");
    view = finder.findRequiredView(source, R.id.ibPrev, "field 'ibPrev'");
    target.ibPrev = finder.castView(view, R.id.ibPrev, "field 'ibPrev'");
    view = finder.findRequiredView(source, R.id.lvLobbies, "field 'lvLobbies'");
    target.lvLobbies = finder.castView(view, R.id.lvLobbies, "field 'lvLobbies'");
    view = finder.findRequiredView(source, R.id.tvLobbies, "field 'tvLobbies'");
    target.tvLobbies = finder.castView(view, R.id.tvLobbies, "field 'tvLobbies'");
    view = finder.findRequiredView(source, R.id.tvLoading, "field 'tvLoading'");
    target.tvLoading = finder.castView(view, R.id.tvLoading, "field 'tvLoading'");
    view = finder.findRequiredView(source, R.id.tvFriendCount, "field 'tvFriendCount'");
    target.tvFriendCount = finder.castView(view, R.id.tvFriendCount, "field 'tvFriendCount'");
    // rgStatus must be a RadioGroup in the layout, because the fragment registers itself as its
    // checked-change listener.
    view = finder.findRequiredView(source, R.id.rgStatus, "field 'rgStatus'");
    target.rgStatus = finder.castView(view, R.id.rgStatus, "field 'rgStatus'");
    view = finder.findRequiredView(source, R.id.bAddFriend, "field 'bAddFriend'");
    target.bAddFriend = finder.castView(view, R.id.bAddFriend, "field 'bAddFriend'");
    view = finder.findRequiredView(source, R.id.llFriends, "field 'llFriends'");
    target.llFriends = finder.castView(view, R.id.llFriends, "field 'llFriends'");
  }

  /**
   * Sets every field that inject assigned back to null, so the fragment no longer holds widgets
   * from a view hierarchy that is being discarded. Calling it leaves the fragment unusable until
   * inject runs again.
   */
  @Override
  public void reset(zenvivo.nebulous.classic.application.LobbyBrowserFragment target) {
    target.bMainMenu = null;
    target.bCreate = null;
    target.bPublicGames = null;
    target.bPrivateGames = null;
    target.bChat = null;
    target.bFriends = null;
    target.bClan = null;
    target.bJoin = null;
    target.bRefresh = null;
    target.etName = null;
    target.ibNext = null;
    target.ibPrev = null;
    target.lvLobbies = null;
    target.tvLobbies = null;
    target.tvLoading = null;
    target.tvFriendCount = null;
    target.rgStatus = null;
    target.bAddFriend = null;
    target.llFriends = null;
  }
}
