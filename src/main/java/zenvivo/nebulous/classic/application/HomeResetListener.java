/*
 * Dialog button listener that restores the databases through DatabaseBackup and then reloads stats
 * from the activity's stats database and achievement store. The reload must follow the restore so
 * it reads the restored data.
 */
package zenvivo.nebulous.classic.application;

import android.content.DialogInterface;

import zenvivo.nebulous.classic.stats.DatabaseBackup;

class HomeResetListener implements DialogInterface.OnClickListener {

    final HomeFragment uiHomeFragment;
    final MainActivity activity;

    HomeResetListener(HomeFragment fragment_, MainActivity activity_) {
        uiHomeFragment = fragment_;
        activity = activity_;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DatabaseBackup.restoreDatabases(activity);
        Settings.loadStats(activity, activity.statsDatabase, activity.achievementStore);
    }

}
