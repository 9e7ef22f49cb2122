/*
 * Binds the six view fields of PublicGameSetupFragment to its inflated layout and clears them
 * again, with the untyped overloads casting the target and forwarding to the typed ones. Each view
 * is found by id with findRequiredView and converted to its field type with castView. The quoted
 * field name labels the error raised for a missing or mistyped view.
 */
package zenvivo.nebulous.classic.application;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import zenvivo.nebulous.classic.R;

public class PublicGameSetupFragment$$ViewInjector implements Injector {
  @Override public void inject(Finder finder, Object target, Object source) {
    inject(finder, (PublicGameSetupFragment) target, source);
  }

  @Override public void reset(Object target) {
    reset((PublicGameSetupFragment) target);
  }

  /**
   * Fields are assigned in order, so a missing view stops injection with the earlier fields
   * already set.
   */
  public void inject(Finder finder, PublicGameSetupFragment target, Object source) {
    target.etName = (android.widget.EditText) finder.castView(finder.findRequiredView(source, R.id.etName, "field 'etName'"), R.id.etName, "field 'etName'");
    target.sGameModes = (android.widget.Spinner) finder.castView(finder.findRequiredView(source, R.id.sGameModes, "field 'sGameModes'"), R.id.sGameModes, "field 'sGameModes'");
    target.sMaxPlayerCount = (android.widget.Spinner) finder.castView(finder.findRequiredView(source, R.id.sMaxPlayerCount, "field 'sMaxPlayerCount'"), R.id.sMaxPlayerCount, "field 'sMaxPlayerCount'");
    target.bCreate = (android.widget.Button) finder.castView(finder.findRequiredView(source, R.id.bCreate, "field 'bCreate'"), R.id.bCreate, "field 'bCreate'");
    target.bCancel = (android.widget.Button) finder.castView(finder.findRequiredView(source, R.id.bCancel, "field 'bCancel'"), R.id.bCancel, "field 'bCancel'");
    target.cbHidden = (android.widget.CheckBox) finder.castView(finder.findRequiredView(source, R.id.cbHidden, "field 'cbHidden'"), R.id.cbHidden, "field 'cbHidden'");
  }

  /**
   * Clears the same six fields, so the fragment keeps no views from a destroyed layout.
   */
  public void reset(PublicGameSetupFragment target) {
    target.etName = null;
    target.sGameModes = null;
    target.sMaxPlayerCount = null;
    target.bCreate = null;
    target.bCancel = null;
    target.cbHidden = null;
  }
}
