/*
 * Runnable that sets whether six home screen controls are enabled, using one ConnectionState
 * captured at construction: the connect, credits, single-player and find-group buttons and the
 * server and game-mode spinners.
 */
package zenvivo.nebulous.classic.application;

import zenvivo.nebulous.game.ConnectionState;

class HomeConnectionStateUpdater implements Runnable {

    final HomeFragment homeFragment;
    final ConnectionState connectionState;

    HomeConnectionStateUpdater(HomeFragment fragment_, ConnectionState state_) {
        homeFragment = fragment_;
        connectionState = state_;
    }

    @Override
    public void run() {
        // Either connecting state disables all six controls, so no second connection can be
        // started and server or mode cannot change mid-attempt.
        if (connectionState == ConnectionState.CONNECTING_GAME || connectionState == ConnectionState.CONNECTING_LOBBIES) {
            homeFragment.bConnect.setEnabled(false);
            homeFragment.ibCredits.setEnabled(false);
            homeFragment.bSinglePlayer.setEnabled(false);
            homeFragment.bFindGroup.setEnabled(false);
            homeFragment.sServers.setEnabled(false);
            homeFragment.sGameModes.setEnabled(false);
        }
        else if (connectionState == ConnectionState.DISCONNECTED) {
            // Reached only for DISCONNECTED, which re-enables the same six controls. Any other
            // state falls through both branches and changes nothing.
            homeFragment.bConnect.setEnabled(true);
            homeFragment.ibCredits.setEnabled(true);
            homeFragment.bFindGroup.setEnabled(true);
            homeFragment.bSinglePlayer.setEnabled(true);
            homeFragment.sServers.setEnabled(true);
            homeFragment.sGameModes.setEnabled(true);
        }
    }
}
