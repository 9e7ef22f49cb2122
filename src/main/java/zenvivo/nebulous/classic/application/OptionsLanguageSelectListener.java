/*
 * Spinner listener that stores the chosen BackgroundStyle as the theme, then has the main activity
 * refresh its role colour.
 */
package zenvivo.nebulous.classic.application;

import android.view.View;
import android.widget.AdapterView;

import zenvivo.nebulous.classic.model.BackgroundStyle;

class OptionsLanguageSelectListener implements AdapterView.OnItemSelectedListener {
	final OptionsFragment fragment;
	OptionsLanguageSelectListener(OptionsFragment ctx) {
		fragment = ctx;
	}

	// Special theme spinner controls
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Position arg2 indexes BackgroundStyle.all, so spinner order must match that array;
		// position 2 selects all[2].
		Settings.instance.theme = BackgroundStyle.all[(int)arg2];
		((MainActivity)fragment.getActivity()).updateRoleColor();
	}
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		// do nothing
	} // end theme spinner controls
}
