/*
 * Checkbox listener that copies the box's state straight into the shared
 * dontShowFindingGroupsWarning setting: true when checked, false when unchecked.
 */
package zenvivo.nebulous.classic.application;

import android.widget.CompoundButton;

class HomeCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final HomeFragment uiHomeFragment;

    HomeCheckedChangeListener(HomeFragment fragment_) {
        uiHomeFragment = fragment_;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Settings.instance.dontShowFindingGroupsWarning = isChecked;
    }

}
