/*
 * Binds PlayerClanFragment's five views from the given source through ButterKnife's Injector
 * contract and clears them again in reset. The untyped methods cast the target to
 * PlayerClanFragment and delegate to the typed overloads.
 */
package zenvivo.nebulous.classic.application;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import zenvivo.nebulous.classic.R;

public class PlayerClanFragment$$ViewInjector implements Injector {
    @Override
    public void inject(Finder finder, Object target, Object source) {
        inject(finder, (PlayerClanFragment) target, source);
    }

    @Override
    public void reset(Object target) {
        reset((PlayerClanFragment) target);
    }

    public void inject(Finder finder, final PlayerClanFragment target, Object source) {
        // A missing id or a view of the wrong type raises an exception that names the field. Any
        // assignments after it are not made.
        target.tvName = (TextView) finder.castView((android.view.View) finder.findRequiredView(
                source, R.id.tvName, "field 'tvName'"), R.id.tvName, "field 'tvName'");
        target.ibClose = (ImageButton) finder.castView((android.view.View) finder.findRequiredView(
                source, R.id.ibClose, "field 'ibClose'"), R.id.ibClose, "field 'ibClose'");
        target.bStats = (Button) finder.castView((android.view.View) finder.findRequiredView(
                source, R.id.bStats, "field 'bStats'"), R.id.bStats, "field 'bStats'");
        target.bAchievements = (Button) finder.castView((android.view.View) finder.findRequiredView(
                source, R.id.bAchievements, "field 'bAchievements'"), R.id.bAchievements, "field 'bAchievements'");
        // Stored as a LinearLayout because the fragment switches this container's orientation.
        target.llClan = (LinearLayout) finder.castView((android.view.View) finder.findRequiredView(
                source, R.id.llClan, "field 'llClan'"), R.id.llClan, "field 'llClan'");
    }

    /**
     * Nulls exactly the fields that inject set. The two lists must be kept in step.
     */
    public void reset(PlayerClanFragment target) {
        target.tvName = null;
        target.ibClose = null;
        target.bStats = null;
        target.bAchievements = null;
        target.llClan = null;
    }
}
