/*
 * Binds the views of a PlayerListFragment layout to its fields, and clears them again. The typed
 * inject looks up twelve view IDs in the source and casts each view into the matching field. The
 * typed reset sets the same twelve fields back to null. The two Object overloads satisfy the
 * Injector interface by casting the target and delegating to the typed versions.
 */
package zenvivo.nebulous.classic.application;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import zenvivo.nebulous.classic.R;

// Generated code from Butter Knife. Do not modify!
public class PlayerListFragment$$ViewInjector implements Injector {
  /**
   * Casts the untyped target and delegates, so a target that is not a PlayerListFragment throws
   * ClassCastException here.
   */
  @Override public void inject(Finder finder, Object target, Object source) {
    inject(finder, (PlayerListFragment) target, source);
  }

  @Override public void reset(Object target) {
    reset((PlayerListFragment) target);
  }

  /**
   * findRequiredView fails, naming the quoted field description, when an ID is absent from source;
   * castView then checks the view against the declared field type.
   */
  public void inject(Finder finder, PlayerListFragment target, Object source) {
    target.lvList = (ListView) finder.castView(finder.findRequiredView(source, R.id.lvList, "field 'lvList'"), R.id.lvList, "field 'lvList'");
    target.bDone = (Button) finder.castView(finder.findRequiredView(source, R.id.bDone, "field 'bDone'"), R.id.bDone, "field 'bDone'");
    target.bPlayers = (Button) finder.castView(finder.findRequiredView(source, R.id.bPlayers, "field 'bPlayers'"), R.id.bPlayers, "field 'bPlayers'");
    target.bFriends = (Button) finder.castView(finder.findRequiredView(source, R.id.bFriends, "field 'bFriends'"), R.id.bFriends, "field 'bFriends'");
    target.bClan = (Button) finder.castView(finder.findRequiredView(source, R.id.bClan, "field 'bClan'"), R.id.bClan, "field 'bClan'");
    target.bRefresh = (Button) finder.castView(finder.findRequiredView(source, R.id.bRefresh, "field 'bRefresh'"), R.id.bRefresh, "field 'bRefresh'");
    target.tvLoading = (TextView) finder.castView(finder.findRequiredView(source, R.id.tvLoading, "field 'tvLoading'"), R.id.tvLoading, "field 'tvLoading'");
    target.tvFriendCount = (TextView) finder.castView(finder.findRequiredView(source, R.id.tvFriendCount, "field 'tvFriendCount'"), R.id.tvFriendCount, "field 'tvFriendCount'");
    target.rgStatus = (RadioGroup) finder.castView(finder.findRequiredView(source, R.id.rgStatus, "field 'rgStatus'"), R.id.rgStatus, "field 'rgStatus'");
    target.bAddFriend = (Button) finder.castView(finder.findRequiredView(source, R.id.bAddFriend, "field 'bAddFriend'"), R.id.bAddFriend, "field 'bAddFriend'");
    target.ibPrev = (ImageButton) finder.castView(finder.findRequiredView(source, R.id.ibPrev, "field 'ibPrev'"), R.id.ibPrev, "field 'ibPrev'");
    target.ibNext = (ImageButton) finder.castView(finder.findRequiredView(source, R.id.ibNext, "field 'ibNext'"), R.id.ibNext, "field 'ibNext'");
  }

  /**
   * Nulls exactly the fields that inject set, so the fragment holds no view references after a
   * reset.
   */
  public void reset(PlayerListFragment target) {
    target.lvList = null;
    target.bDone = null;
    target.bPlayers = null;
    target.bFriends = null;
    target.bClan = null;
    target.bRefresh = null;
    target.tvLoading = null;
    target.tvFriendCount = null;
    target.rgStatus = null;
    target.bAddFriend = null;
    target.ibPrev = null;
    target.ibNext = null;
  }
}
