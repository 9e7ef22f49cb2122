/*
 * SeekBar listener that stores an inverted stick size in Settings.stickSize and passes it to the
 * joystick as its inner size level.
 */
package zenvivo.nebulous.classic.application;

import android.widget.SeekBar;

import zenvivo.nebulous.classic.controls.VirtualJoystick;

class OptionsStickSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
	final OptionsFragment fragment;
	OptionsStickSizeSeekListener(OptionsFragment ctx) {
		fragment = ctx;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Size is max minus progress: with max 10 and progress 3 the size is 7, so dragging right
		// lowers it. The max comes from fragment.sbStickSize, the progress from the calling bar.
		Settings.instance.stickSize = fragment.sbStickSize.getMax() - seekBar.getProgress();
		VirtualJoystick inp = ((MainActivity)fragment.getActivity()).joystick; 
		// A null joystick leaves only the stored setting.
		if (inp != null)
			inp.setInnerSizeLevel(Settings.instance.stickSize);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// do nothing
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// On release the inverted value is computed and applied again, as in onProgressChanged.
		Settings.instance.stickSize = fragment.sbStickSize.getMax() - seekBar.getProgress();
		VirtualJoystick inp = ((MainActivity)fragment.getActivity()).joystick; 
		if (inp != null)
			inp.setInnerSizeLevel(Settings.instance.stickSize);
	}
}
