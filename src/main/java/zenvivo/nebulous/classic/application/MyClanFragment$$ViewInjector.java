/*
 * Binds the clan screen's fourteen views into a MyClanFragment and clears them again. inject finds
 * each view by id in source, casts it to the field's widget type and assigns it, while reset nulls
 * the same fields. The ids here have to match the @InjectView fields and the layout MyClanFragment
 * inflates, or injection fails at runtime.
 */
package zenvivo.nebulous.classic.application;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import zenvivo.nebulous.classic.R;

public class MyClanFragment$$ViewInjector implements Injector<MyClanFragment> {

    /**
     * findRequiredView throws when an id is missing from source, and castView throws when the
     * found view is not of the cast type; the quoted field name appears in that message. Fields
     * are assigned in order, so a failure leaves the later ones untouched.
     */
    @Override
    public void inject(Finder finder, MyClanFragment target, Object source) {
        target.tvName = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvName, "field 'tvName'"), R.id.tvName, "field 'tvName'"));
        target.ibClose = ((ImageButton) finder.castView((View) finder.findRequiredView(source, R.id.ibClose, "field 'ibClose'"), R.id.ibClose, "field 'ibClose'"));
        target.bCreateClan = ((Button) finder.castView((View) finder.findRequiredView(source, R.id.bCreateClan, "field 'bCreateClan'"), R.id.bCreateClan, "field 'bCreateClan'"));
        target.bInviteMember = ((Button) finder.castView((View) finder.findRequiredView(source, R.id.bInviteMember, "field 'bInviteMember'"), R.id.bInviteMember, "field 'bInviteMember'"));
        target.bJoinClan = ((Button) finder.castView((View) finder.findRequiredView(source, R.id.bJoinClan, "field 'bJoinClan'"), R.id.bJoinClan, "field 'bJoinClan'"));
        target.bJoinRandomClan = ((Button) finder.castView((View) finder.findRequiredView(source, R.id.bJoinRandomClan, "field 'bJoinRandomClan'"), R.id.bJoinRandomClan, "field 'bJoinRandomClan'"));
        target.bLeaveClan = ((Button) finder.castView((View) finder.findRequiredView(source, R.id.bLeaveClan, "field 'bLeaveClan'"), R.id.bLeaveClan, "field 'bLeaveClan'"));
        target.bStats = ((Button) finder.castView((View) finder.findRequiredView(source, R.id.bStats, "field 'bStats'"), R.id.bStats, "field 'bStats'"));
        target.bAchievements = ((Button) finder.castView((View) finder.findRequiredView(source, R.id.bAchievements, "field 'bAchievements'"), R.id.bAchievements, "field 'bAchievements'"));
        target.bSetName = ((Button) finder.castView((View) finder.findRequiredView(source, R.id.bSetName, "field 'bSetName'"), R.id.bSetName, "field 'bSetName'"));
        target.bSetMOTD = ((Button) finder.castView((View) finder.findRequiredView(source, R.id.bSetMOTD, "field 'bSetMOTD'"), R.id.bSetMOTD, "field 'bSetMOTD'"));
        target.llClan = ((LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llClan, "field 'llClan'"), R.id.llClan, "field 'llClan'"));
        target.etMOTD = ((EditText) finder.castView((View) finder.findRequiredView(source, R.id.etMOTD, "field 'etMOTD'"), R.id.etMOTD, "field 'etMOTD'"));
        target.rgType = ((RadioGroup) finder.castView((View) finder.findRequiredView(source, R.id.rgType, "field 'rgType'"), R.id.rgType, "field 'rgType'"));
    }

    /**
     * After this runs, every bound field is null, so code touching these views must run only
     * between inject and reset.
     */
    @Override
    public void reset(MyClanFragment target) {
        target.tvName = null;
        target.ibClose = null;
        target.bCreateClan = null;
        target.bInviteMember = null;
        target.bJoinClan = null;
        target.bJoinRandomClan = null;
        target.bLeaveClan = null;
        target.bStats = null;
        target.bAchievements = null;
        target.bSetName = null;
        target.bSetMOTD = null;
        target.llClan = null;
        target.etMOTD = null;
        target.rgType = null;
    }
}
