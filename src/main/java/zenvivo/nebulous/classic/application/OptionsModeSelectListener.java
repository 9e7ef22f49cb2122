/*
 * Spinner listener that stores the selected ControlMode in the shared Settings and, when a
 * joystick exists, has it recompute its layout.
 */
package zenvivo.nebulous.classic.application;

import android.view.View;
import android.widget.AdapterView;

import zenvivo.nebulous.classic.controls.ControlMode;
import zenvivo.nebulous.classic.controls.VirtualJoystick;

class OptionsModeSelectListener implements AdapterView.OnItemSelectedListener {
	final OptionsFragment fragment;
	OptionsModeSelectListener(OptionsFragment ctx) {
		fragment = ctx;
	}

	// Special ControlMode spinner controls
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		ControlMode oldMode = Settings.instance.controlMode;
		// The row id arg3, not the position, is the ControlMode.ALL index, so the adapter's ids
		// must equal positions; id 1 gives ALL[1].
		Settings.instance.controlMode = ControlMode.ALL[(int)arg3];
		VirtualJoystick inp = ((MainActivity)fragment.getActivity()).joystick;
		// The joystick field may be null; then only the setting is saved.
		if (inp != null)
			inp.recalculateLayout();
	}
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		// do nothing
	} // end control mode spinner controls
}
