/*
 * Spinner listener that stores the selected ButtonPlacement, re-lays out the joystick if there is
 * one, and refreshes chat visibility.
 */
package zenvivo.nebulous.classic.application;

import android.view.View;
import android.widget.AdapterView;

import zenvivo.nebulous.classic.controls.ButtonPlacement;
import zenvivo.nebulous.classic.controls.VirtualJoystick;

class OptionsQualitySelectListener implements AdapterView.OnItemSelectedListener {
	final OptionsFragment fragment;
	OptionsQualitySelectListener(OptionsFragment ctx) {
		fragment = ctx;
	}

	// Special button placement spinner controls
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Row id arg3 indexes ButtonPlacement.ALL, so id 0 selects ALL[0] and ids must stay within
		// the array.
		Settings.instance.buttonMode = ButtonPlacement.ALL[(int)arg3];
		VirtualJoystick inp = ((MainActivity)fragment.getActivity()).joystick;
		if (inp != null)
			inp.recalculateLayout();
		// The joystick is reached through getActivity(), while chat uses the fragment's activity
		// field, which gets its own null check.
		if (fragment.activity != null)
			fragment.activity.updateChatVisibility();
	}
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		// do nothing
	} // end button placement spinner controls
}
