/*
 * Binds the eleven view fields of PrivateGameSetupFragment to the views of its inflated layout,
 * and later clears them. The untyped inject and reset overloads cast the target and forward to the
 * typed ones. Each field is found by its resource id with findRequiredView and converted to the
 * field's type with castView. The quoted field name only labels the error raised when a view is
 * absent or has another type.
 */
package zenvivo.nebulous.classic.application;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import zenvivo.nebulous.classic.R;

public class PrivateGameSetupFragment$$ViewInjector implements Injector {
  /**
   * A target that is not a PrivateGameSetupFragment fails here with a ClassCastException, before
   * any field is touched.
   */
  @Override public void inject(Finder finder, Object target, Object source) {
    inject(finder, (PrivateGameSetupFragment) target, source);
  }

  @Override public void reset(Object target) {
    reset((PrivateGameSetupFragment) target);
  }

  /**
   * Lookups run in field order and stop at the first missing view, so the fields before it are
   * already set when the error is raised.
   */
  public void inject(Finder finder, PrivateGameSetupFragment target, Object source) {
    target.etName = (android.widget.EditText) finder.castView(finder.findRequiredView(source, R.id.etName, "field 'etName'"), R.id.etName, "field 'etName'");
    target.sGameModes = (android.widget.Spinner) finder.castView(finder.findRequiredView(source, R.id.sGameModes, "field 'sGameModes'"), R.id.sGameModes, "field 'sGameModes'");
    target.sDifficulty = (android.widget.Spinner) finder.castView(finder.findRequiredView(source, R.id.sDifficulty, "field 'sDifficulty'"), R.id.sDifficulty, "field 'sDifficulty'");
    target.sGameSize = (android.widget.Spinner) finder.castView(finder.findRequiredView(source, R.id.sGameSize, "field 'sGameSize'"), R.id.sGameSize, "field 'sGameSize'");
    target.bCancel = (android.widget.Button) finder.castView(finder.findRequiredView(source, R.id.bCancel, "field 'bCancel'"), R.id.bCancel, "field 'bCancel'");
    target.bStart = (android.widget.Button) finder.castView(finder.findRequiredView(source, R.id.bStart, "field 'bStart'"), R.id.bStart, "field 'bStart'");
    target.sMaxPlayerCount = (android.widget.Spinner) finder.castView(finder.findRequiredView(source, R.id.sMaxPlayerCount, "field 'sMaxPlayerCount'"), R.id.sMaxPlayerCount, "field 'sMaxPlayerCount'");
    target.sMinPlayerCount = (android.widget.Spinner) finder.castView(finder.findRequiredView(source, R.id.sMinPlayerCount, "field 'sMinPlayerCount'"), R.id.sMinPlayerCount, "field 'sMinPlayerCount'");
    target.sDuration = (android.widget.Spinner) finder.castView(finder.findRequiredView(source, R.id.sDuration, "field 'sDuration'"), R.id.sDuration, "field 'sDuration'");
    target.cbHidden = (android.widget.CheckBox) finder.castView(finder.findRequiredView(source, R.id.cbHidden, "field 'cbHidden'"), R.id.cbHidden, "field 'cbHidden'");
    target.llDuration = (android.widget.LinearLayout) finder.castView(finder.findRequiredView(source, R.id.llDuration, "field 'llDuration'"), R.id.llDuration, "field 'llDuration'");
  }

  /**
   * Sets back to null exactly the fields that inject assigned, so the fragment keeps no references
   * to a discarded view hierarchy. It looks nothing up, so it cannot fail on a missing view.
   */
  public void reset(PrivateGameSetupFragment target) {
    target.etName = null;
    target.sGameModes = null;
    target.sDifficulty = null;
    target.sGameSize = null;
    target.bCancel = null;
    target.bStart = null;
    target.sMaxPlayerCount = null;
    target.sMinPlayerCount = null;
    target.sDuration = null;
    target.cbHidden = null;
    target.llDuration = null;
  }
}
