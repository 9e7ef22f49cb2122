/*
 * SeekBar listener that copies the bar's progress into Settings.stickMargin and hands it to the
 * joystick as its outer size level.
 */
package zenvivo.nebulous.classic.application;

import android.widget.SeekBar;

import zenvivo.nebulous.classic.controls.VirtualJoystick;

class OptionsSliderHListener implements SeekBar.OnSeekBarChangeListener {
	final OptionsFragment fragment;
	OptionsSliderHListener(OptionsFragment ctx) {
		fragment = ctx;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// fromUser is ignored, so progress set from code is saved and applied just like a drag.
		Settings.instance.stickMargin = seekBar.getProgress();
		VirtualJoystick inp = ((MainActivity)fragment.getActivity()).joystick;
		// With no joystick yet, only the setting is stored.
		if (inp != null)
			inp.setOuterSizeLevel(Settings.instance.stickMargin);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// do nothing
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// On release the final progress is stored and applied again, the same steps as
		// onProgressChanged.
		Settings.instance.stickMargin = seekBar.getProgress();
		VirtualJoystick inp = ((MainActivity)fragment.getActivity()).joystick;
		if (inp != null)
			inp.setOuterSizeLevel(Settings.instance.stickMargin);
	}
}
