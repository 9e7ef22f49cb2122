/*
 * Shows and edits the game's options, reading initial values from the shared Settings.instance and
 * writing changes back to it. ButterKnife binds the layout's widgets in onCreateView.
 * onViewCreated then loads each widget from Settings before attaching its listener. Checkboxes
 * report to onCheckedChanged here, while spinners and sliders use separate listener classes that
 * are given this fragment. The defaults button resets the widgets and some Settings fields and
 * pushes the stick sizes into the activity's joystick. onPause persists the settings to the
 * activity's private preferences, and a static flag records whether the screen is between onResume
 * and onPause.
 */
package zenvivo.nebulous.classic.application;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.InjectView;

import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.classic.controls.ButtonPlacement;
import zenvivo.nebulous.classic.controls.ControlMode;
import zenvivo.nebulous.classic.controls.VirtualJoystick;
import zenvivo.nebulous.classic.model.BackgroundStyle;

/**
 * General options fragment.
 */
public class OptionsFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public static final String TAG = OptionsFragment.class.getName();

    /**
     * True from onResume until onPause. It is static, so it can be read without a reference to the
     * fragment.
     */
    public static boolean optionsVisible;

    @InjectView(R.id.sbStickSize)
    SeekBar sbStickSize;

    @InjectView(R.id.sbStickMargin)
    SeekBar sbStickMargin;

    @InjectView(R.id.sbButtonMargin)
    SeekBar sbButtonMargin;

    @InjectView(R.id.sbButtonSize)
    SeekBar sbButtonSize;

    @InjectView(R.id.sControlModes)
    Spinner sControlModes;

    @InjectView(R.id.sButtonMode)
    Spinner sButtonMode;

    @InjectView(R.id.sThemes)
    Spinner sThemes;

    @InjectView(R.id.bSound)
    ImageButton bSound;

    @InjectView(R.id.bClose)
    ImageButton bClose;

    @InjectView(R.id.llOptionsMenu)
    LinearLayout llOptionsMenu;

    @InjectView(R.id.bDefaults)
    ImageButton bDefaults;

    @InjectView(R.id.cbSpecialEffects)
    CheckBox cbSpecialEffects;

    @InjectView(R.id.cbBlobMushiness)
    CheckBox cbBlobMushiness;

    @InjectView(R.id.cbInGameChat)
    CheckBox cbInGameChat;

    @InjectView(R.id.cbBordersEnabled)
    CheckBox cbBordersEnabled;

    @InjectView(R.id.cbDelayDisconnect)
    CheckBox cbDelayDisconnect;

    @InjectView(R.id.cbShowLevels)
    CheckBox cbShowLevels;

    @InjectView(R.id.cbColorBlindMode)
    CheckBox cbColorBlindMode;

    @InjectView(R.id.cbShowClanNames)
    CheckBox cbShowClanNames;

    /**
     * Set in onAttach and cleared in onDetach. The cast in onAttach requires the host to be a
     * MainActivity.
     */
    MainActivity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainActivity) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_options, container, false);

        // Must run before onViewCreated touches any widget field, because all of them are null
        // until injection.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Picks the sound icon from the stored flag before the button is shown.
        updateSoundButton();

        bClose.setOnClickListener(this);
        bDefaults.setOnClickListener(this);
        bSound.setOnClickListener(this);

        // Draws the close button above its siblings within its parent.
        bClose.bringToFront();

        // Each widget receives its stored value before its listener is attached, so setting the
        // initial state does not call back into the listeners.
        sControlModes.setSelection(Settings.instance.controlMode.ordinal());
        sControlModes.setOnItemSelectedListener(new OptionsModeSelectListener(this));

        sButtonMode.setSelection(Settings.instance.buttonMode.ordinal());
        sButtonMode.setOnItemSelectedListener(new OptionsQualitySelectListener(this));

        sThemes.setSelection(Settings.instance.theme.ordinal());
        sThemes.setOnItemSelectedListener(new OptionsLanguageSelectListener(this));

        // The stick-size bar is inverted: progress is the bar's max minus the stored size. For
        // example, with a max of 100 and a stickSize of 30, the bar shows 70.
        sbStickSize.setProgress(sbStickSize.getMax() - Settings.instance.stickSize);
        sbStickSize.setOnSeekBarChangeListener(new OptionsStickSizeSeekListener(this));

        sbStickMargin.setProgress(Settings.instance.stickMargin);
        sbStickMargin.setOnSeekBarChangeListener(new OptionsSliderHListener(this));

        sbButtonMargin.setProgress(Settings.instance.buttonMargin);
        sbButtonMargin.setOnSeekBarChangeListener(new OptionsSliderJListener(this));

        sbButtonSize.setProgress(Settings.instance.buttonSize);
        sbButtonSize.setOnSeekBarChangeListener(new OptionsSliderIListener(this));

        cbSpecialEffects.setChecked(Settings.instance.specialEffectsEnabled);
        cbSpecialEffects.setOnCheckedChangeListener(this);

        cbBlobMushiness.setChecked(Settings.instance.mushinessEnabled);
        cbBlobMushiness.setOnCheckedChangeListener(this);

        cbInGameChat.setChecked(Settings.instance.inGameChatEnabled);
        cbInGameChat.setOnCheckedChangeListener(this);

        cbBordersEnabled.setChecked(Settings.instance.bordersEnabled);
        cbBordersEnabled.setOnCheckedChangeListener(this);

        cbDelayDisconnect.setChecked(Settings.instance.delayDisconnect);
        cbDelayDisconnect.setOnCheckedChangeListener(this);

        cbShowClanNames.setChecked(Settings.instance.showClanNames);
        cbShowClanNames.setOnCheckedChangeListener(this);

        cbShowLevels.setChecked(Settings.instance.showLevels);
        cbShowLevels.setOnCheckedChangeListener(this);

        cbColorBlindMode.setChecked(Settings.instance.colorBlind);
        cbColorBlindMode.setOnCheckedChangeListener(this);

        // Lays the menu out as a row in landscape and as a column otherwise.
        // onConfigurationChanged repeats this when the orientation changes without the view being
        // recreated.
        final Configuration config = getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            llOptionsMenu.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            llOptionsMenu.setOrientation(LinearLayout.VERTICAL);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);


        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            llOptionsMenu.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            llOptionsMenu.setOrientation(LinearLayout.VERTICAL);
        }
    }

    @Override
    public void onClick(View view) {
        // These are separate ifs rather than else-ifs, but a view can equal at most one of the
        // buttons, so only one branch runs.
        if (view == bClose) {
            getActivity().onBackPressed();
        }

        // Each setChecked fires onCheckedChanged only when a box's state actually flips, and that
        // handler copies the new state into Settings. Boxes already at their default leave their
        // setting untouched.
        if (view == bDefaults) {
            cbSpecialEffects.setChecked(true);
            cbBlobMushiness.setChecked(true);
            cbInGameChat.setChecked(true);
            cbBordersEnabled.setChecked(false);
            cbDelayDisconnect.setChecked(false);
            cbShowClanNames.setChecked(true);
            cbShowLevels.setChecked(true);
            cbColorBlindMode.setChecked(false);

            sControlModes.setSelection(ControlMode.NORMAL.ordinal());
            sButtonMode.setSelection(ButtonPlacement.LEFT.ordinal());
            sThemes.setSelection(BackgroundStyle.SPACE_DARK.ordinal());
            sbStickSize.setProgress(50);
            sbButtonSize.setProgress(50);
            sbStickMargin.setProgress(40);
            sbButtonMargin.setProgress(20);

            // The slider sizes are also written straight into Settings. Sound is switched on
            // without its own widget changing, so the icon is refreshed afterwards.
            Settings.instance.stickSize = 50;
            Settings.instance.stickMargin = 40;
            Settings.instance.buttonSize = 50;
            Settings.instance.buttonMargin = 20;
            Settings.instance.soundEnabled = true;
            updateSoundButton();

            // The joystick may not exist yet, so it is updated only when present.
            // recalculateLayout comes after both size levels are set, so it works from the new
            // values.
            final VirtualJoystick joystick = ((MainActivity) getActivity()).joystick;
            if (joystick != null) {
                joystick.setInnerSizeLevel(Settings.instance.stickSize);
                joystick.setOuterSizeLevel(Settings.instance.stickMargin);
                joystick.recalculateLayout();
            }
        }

        if (view == bSound) {
            // Flips the sound flag and refreshes the icon to match.
            Settings.instance.soundEnabled = !Settings.instance.soundEnabled;
            updateSoundButton();
        }
    }

    /**
     * Shows audio_on or audio_off according to the current sound flag. It is called at setup, on
     * toggle and after a reset to defaults.
     */
    private void updateSoundButton() {
        bSound.setImageResource(Settings.instance.soundEnabled ? R.drawable.audio_on : R.drawable.audio_off);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean state) {
        if (compoundButton == cbBordersEnabled) {
            Settings.instance.bordersEnabled = state;
        } else if (compoundButton == cbDelayDisconnect) {
            Settings.instance.delayDisconnect = state;
        } else if (compoundButton == cbShowClanNames) {
            Settings.instance.showClanNames = state;
        } else if (compoundButton == cbShowLevels) {
            Settings.instance.showLevels = state;
        } else if (compoundButton == cbColorBlindMode) {
            Settings.instance.colorBlind = state;
        } else if (compoundButton == cbSpecialEffects) {
            Settings.instance.specialEffectsEnabled = state;
        } else if (compoundButton == cbBlobMushiness) {
            Settings.instance.mushinessEnabled = state;
        } else if (compoundButton == cbInGameChat) {
            Settings.instance.inGameChatEnabled = state;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        optionsVisible = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any exception from saving is swallowed, including one from a missing activity, so that
        // optionsVisible is still cleared below.
        try {
            Settings.saveSettings(getActivity(), getActivity().getPreferences(Context.MODE_PRIVATE).edit());
        } catch (Exception e) {
            // Do nothing
        }

        optionsVisible = false;
    }
}
