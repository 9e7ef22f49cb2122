/*
 * Dialog button listener that starts a find-group connection with the client. It uses the server
 * address mapped to the saved region, port 27924, the saved game mode and its score limit, and the
 * saved login ticket, alias and desired status.
 */
package zenvivo.nebulous.classic.application;

import android.content.DialogInterface;

import zenvivo.nebulous.game.AbstractGameServer;
import zenvivo.nebulous.game.QueueMode;

class HomeFindGroupListener implements DialogInterface.OnClickListener {

    final HomeFragment uiHomeFragment;

    HomeFindGroupListener(HomeFragment fragment_) {
        uiHomeFragment = fragment_;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Settings.instance.client.connect((String) uiHomeFragment.serverAddresses.get(Settings.instance.region),
                27924, Settings.instance.gameMode, QueueMode.FIND_GROUP, AbstractGameServer.getScoreLimit(Settings.instance.gameMode),
                Settings.instance.loginTicket, Settings.instance.playerAlias, Settings.instance.desiredStatus);
    }

}
