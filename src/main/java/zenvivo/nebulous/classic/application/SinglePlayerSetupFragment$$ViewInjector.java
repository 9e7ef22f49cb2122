/*
 * Binds the single-player setup fragment's seven view fields to the views with matching ids in an
 * inflated layout, and clears them again. The generic Injector entry points only cast the target
 * and hand off to the typed overloads below. Each field is filled in two steps: findRequiredView
 * fails with the quoted field description if the id is absent, then castView fails with the same
 * description if the view is not of the field's type.
 */
package zenvivo.nebulous.classic.application;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import zenvivo.nebulous.classic.R;

public class SinglePlayerSetupFragment$$ViewInjector implements Injector {

	/**
	 * Called with the fragment and its root view; it must run after the layout is inflated, or the
	 * id lookups below fail.
	 */
	@Override
	public void inject(Finder finder, Object target, Object source) {
		inject(finder, (SinglePlayerSetupFragment) target, source);
	}

	@Override
	public void reset(Object target) {
		reset((SinglePlayerSetupFragment) target);
	}
	
	public void inject(Finder finder, final SinglePlayerSetupFragment target, Object source) {
		target.sDifficulty = ((Spinner) finder.castView((View) finder.findRequiredView(source, R.id.sDifficulty, "field 'sDifficulty'"), R.id.sDifficulty, "field 'sDifficulty'"));
		target.sGameSize = ((Spinner) finder.castView((View) finder.findRequiredView(source, R.id.sGameSize, "field 'sGameSize'"), R.id.sGameSize, "field 'sGameSize'"));
		target.bPlay = ((Button) finder.castView((View) finder.findRequiredView(source, R.id.bPlay, "field 'bPlay'"), R.id.bPlay, "field 'bPlay'"));
		target.bCancel = ((Button) finder.castView((View) finder.findRequiredView(source, R.id.bCancel, "field 'bCancel'"), R.id.bCancel, "field 'bCancel'"));
		target.sMaxPlayerCount = ((Spinner) finder.castView((View) finder.findRequiredView(source, R.id.sMaxPlayerCount, "field 'sMaxPlayerCount'"), R.id.sMaxPlayerCount, "field 'sMaxPlayerCount'"));
		target.sDuration = ((Spinner) finder.castView((View) finder.findRequiredView(source, R.id.sDuration, "field 'sDuration'"), R.id.sDuration, "field 'sDuration'"));
		target.llDuration = ((LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llDuration, "field 'llDuration'"), R.id.llDuration, "field 'llDuration'"));
	}

	/**
	 * Mirrors inject field for field, so a field added to inject without a matching null here
	 * keeps its view referenced after reset.
	 */
	public void reset(SinglePlayerSetupFragment target) {
		target.sDifficulty = null;
		target.sGameSize = null;
		target.bPlay = null;
		target.bCancel = null;
		target.sMaxPlayerCount = null;
		target.sDuration = null;
		target.llDuration = null;
	}
}
