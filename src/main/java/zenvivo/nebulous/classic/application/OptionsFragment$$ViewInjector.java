/*
 * Binds the options screen's widgets into an OptionsFragment and clears them again, following
 * ButterKnife's Injector contract. The untyped inject and reset cast the target and delegate to
 * the typed overloads, so any other kind of target raises ClassCastException. The typed inject
 * looks up each of the nineteen views by resource id in the given source and stores it in the
 * matching package-private field. reset sets those same nineteen fields back to null.
 */
package zenvivo.nebulous.classic.application;

import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import zenvivo.nebulous.classic.R;

public class OptionsFragment$$ViewInjector implements Injector {
    @Override
    public void inject(Finder finder, Object target, Object source) {
        // Bridge from the untyped interface method. The cast fails at once if ButterKnife is
        // handed a target of another class.
        inject(finder, (OptionsFragment)target, source);
    }

    @Override
    public void reset(Object target) {
        // Same bridge for reset. Only an OptionsFragment target is accepted.
        reset((OptionsFragment)target);
    }

    /**
     * Each assignment first asks the finder for a required view, then castView checks it against
     * the field's type. If the id is absent from source or the type does not match, an exception
     * carrying the quoted field description is raised. Views are resolved in field order, so a
     * failure stops injection and leaves the later fields unassigned.
     */
    public void inject(Finder finder, final OptionsFragment target, Object source) {
        target.sbStickSize = (SeekBar)finder.castView((android.view.View)finder.findRequiredView(
                source, R.id.sbStickSize, "field 'sbStickSize'"), R.id.sbStickSize, "field 'sbStickSize'");
        target.sbStickMargin = (SeekBar)finder.castView((android.view.View)finder.findRequiredView(
                source, R.id.sbStickMargin, "field 'sbStickMargin'"), R.id.sbStickMargin, "field 'sbStickMargin'");
        target.sbButtonMargin = (SeekBar)finder.castView((android.view.View)finder.findRequiredView(
                source, R.id.sbButtonMargin, "field 'sbButtonMargin'"), R.id.sbButtonMargin, "field 'sbButtonMargin'");
        target.sbButtonSize = (SeekBar)finder.castView((android.view.View)finder.findRequiredView(
                source, R.id.sbButtonSize, "field 'sbButtonSize'"), R.id.sbButtonSize, "field 'sbButtonSize'");
        target.sControlModes = (Spinner)finder.castView((android.view.View)finder.findRequiredView(
                source, R.id.sControlModes, "field 'sControlModes'"), R.id.sControlModes, "field 'sControlModes'");
        target.sButtonMode = (Spinner)finder.castView((android.view.View)finder.findRequiredView(
                source, R.id.sButtonMode, "field 'sButtonMode'"), R.id.sButtonMode, "field 'sButtonMode'");
        target.sThemes = (Spinner)finder.castView((android.view.View)finder.findRequiredView(
                source, R.id.sThemes, "field 'sThemes'"), R.id.sThemes, "field 'sThemes'");
        target.bSound = (ImageButton)finder.castView((android.view.View)finder.findRequiredView(
                source, R.id.bSound, "field 'bSound'"), R.id.bSound, "field 'bSound'");
        target.bClose = (ImageButton)finder.castView((android.view.View)finder.findRequiredView(
                source, R.id.bClose, "field 'bClose'"), R.id.bClose, "field 'bClose'");
        // The options container is stored as a LinearLayout because OptionsFragment switches its
        // orientation. A layout with a different view type at this id would fail the cast.
        target.llOptionsMenu = (LinearLayout)finder.castView((android.view.View)finder.findRequiredView(
                source, R.id.llOptionsMenu, "field 'llOptionsMenu'"), R.id.llOptionsMenu, "field 'llOptionsMenu'");
        target.bDefaults = (ImageButton)finder.castView((android.view.View)finder.findRequiredView(
                source, R.id.bDefaults, "field 'bDefaults'"), R.id.bDefaults, "field 'bDefaults'");
        target.cbSpecialEffects = (CheckBox)finder.castView((android.view.View)finder.findRequiredView(
                source, R.id.cbSpecialEffects, "field 'cbSpecialEffects'"), R.id.cbSpecialEffects, "field 'cbSpecialEffects'");
        target.cbBlobMushiness = (CheckBox)finder.castView((android.view.View)finder.findRequiredView(
                source, R.id.cbBlobMushiness, "field 'cbBlobMushiness'"), R.id.cbBlobMushiness, "field 'cbBlobMushiness'");
        target.cbInGameChat = (CheckBox)finder.castView((android.view.View)finder.findRequiredView(
                source, R.id.cbInGameChat, "field 'cbInGameChat'"), R.id.cbInGameChat, "field 'cbInGameChat'");
        target.cbBordersEnabled = (CheckBox)finder.castView((android.view.View)finder.findRequiredView(
                source, R.id.cbBordersEnabled, "field 'cbBordersEnabled'"), R.id.cbBordersEnabled, "field 'cbBordersEnabled'");
        target.cbDelayDisconnect = (CheckBox)finder.castView((android.view.View)finder.findRequiredView(
                source, R.id.cbDelayDisconnect, "field 'cbDelayDisconnect'"), R.id.cbDelayDisconnect, "field 'cbDelayDisconnect'");
        target.cbShowLevels = (CheckBox)finder.castView((android.view.View)finder.findRequiredView(
                source, R.id.cbShowLevels, "field 'cbShowLevels'"), R.id.cbShowLevels, "field 'cbShowLevels'");
        target.cbColorBlindMode = (CheckBox)finder.castView((android.view.View)finder.findRequiredView(
                source, R.id.cbColorBlindMode, "field 'cbColorBlindMode'"), R.id.cbColorBlindMode, "field 'cbColorBlindMode'");
        target.cbShowClanNames = (CheckBox) finder.castView((android.view.View) finder.findRequiredView(
                source, R.id.cbShowClanNames, "field 'cbShowClanNames'"), R.id.cbShowClanNames, "field 'cbShowClanNames'");
    }

    /**
     * Undoes inject field by field, so the fragment holds no view references afterwards. This list
     * must stay in step with inject whenever a view is added or removed.
     */
    public void reset(OptionsFragment target) {
        target.sbStickSize = null;
        target.sbStickMargin = null;
        target.sbButtonMargin = null;
        target.sbButtonSize = null;
        target.sControlModes = null;
        target.sButtonMode = null;
        target.sThemes = null;
        target.bSound = null;
        target.bClose = null;
        target.llOptionsMenu = null;
        target.bDefaults = null;
        target.cbSpecialEffects = null;
        target.cbBlobMushiness = null;
        target.cbInGameChat = null;
        target.cbBordersEnabled = null;
        target.cbDelayDisconnect = null;
        target.cbShowLevels = null;
        target.cbColorBlindMode = null;
        target.cbShowClanNames = null;
    }
}
