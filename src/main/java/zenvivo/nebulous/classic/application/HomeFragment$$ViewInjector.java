/*
 * Binds HomeFragment's seven view fields to views looked up by resource id, and clears them again,
 * under ButterKnife's Injector contract so that ButterKnife.inject and ButterKnife.reset can drive
 * it.
 */
package zenvivo.nebulous.classic.application;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import zenvivo.nebulous.classic.R;

public class HomeFragment$$ViewInjector implements Injector<HomeFragment> {
  /**
   * Each field takes two steps. findRequiredView locates the view by id in source and fails with
   * the quoted field description if it is absent. castView then converts the view to the field's
   * declared type and reports the same description on a type mismatch.
   */
  @Override public void inject(Finder finder, HomeFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sServers, "field 'sServers'");
    target.sServers = finder.castView(view, R.id.sServers, "field 'sServers'");
    view = finder.findRequiredView(source, R.id.sGameModes, "field 'sGameModes'");
    target.sGameModes = finder.castView(view, R.id.sGameModes, "field 'sGameModes'");
    view = finder.findRequiredView(source, R.id.bConnect, "field 'bConnect'");
    target.bConnect = finder.castView(view, R.id.bConnect, "field 'bConnect'");
    view = finder.findRequiredView(source, R.id.bFindGroup, "field 'bFindGroup'");
    target.bFindGroup = finder.castView(view, R.id.bFindGroup, "field 'bFindGroup'");
    view = finder.findRequiredView(source, R.id.bSinglePlayer, "field 'bSinglePlayer'");
    target.bSinglePlayer = finder.castView(view, R.id.bSinglePlayer, "field 'bSinglePlayer'");
    view = finder.findRequiredView(source, R.id.ibCredits, "field 'ibCredits'");
    target.ibCredits = finder.castView(view, R.id.ibCredits, "field 'ibCredits'");
    view = finder.findRequiredView(source, R.id.llHomeMenuOrientation, "field 'llHomeMenuOrientation'");
    target.llHomeMenuOrientation = finder.castView(view, R.id.llHomeMenuOrientation, "field 'llHomeMenuOrientation'");
  }

  /**
   * Nulls every field that inject set, so the fragment stops referencing views from a layout that
   * no longer exists.
   */
  @Override public void reset(HomeFragment target) {
    target.sServers = null;
    target.sGameModes = null;
    target.bConnect = null;
    target.bFindGroup = null;
    target.bSinglePlayer = null;
    target.ibCredits = null;
    target.llHomeMenuOrientation = null;
  }
}
