/*
 * SeekBar listener that copies the bar's progress into Settings.buttonSize and has the joystick
 * recompute its layout from it.
 */
package zenvivo.nebulous.classic.application;

import android.widget.SeekBar;

import zenvivo.nebulous.classic.controls.VirtualJoystick;

class OptionsSliderIListener implements SeekBar.OnSeekBarChangeListener {
	final OptionsFragment fragment;
	OptionsSliderIListener(OptionsFragment ctx) {
		fragment = ctx;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// fromUser is not checked, so progress changes made from code are stored too.
		Settings.instance.buttonSize = seekBar.getProgress();
		VirtualJoystick inp = ((MainActivity)fragment.getActivity()).joystick;
		// A null joystick just leaves the value in Settings.
		if (inp != null) inp.recalculateLayout();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	// do nothing
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// On release the final progress is written again and the layout recomputed, repeating
		// onProgressChanged.
		Settings.instance.buttonSize = seekBar.getProgress();
		VirtualJoystick inp = ((MainActivity)fragment.getActivity()).joystick;
		if (inp != null) inp.recalculateLayout();
	}
}
