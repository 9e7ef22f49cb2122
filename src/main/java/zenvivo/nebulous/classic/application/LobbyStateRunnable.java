/*
 * Runnable that enables or disables the private setup screen's Start and Cancel buttons, based on
 * a connection state captured when it was created.
 */
package zenvivo.nebulous.classic.application;

import zenvivo.nebulous.game.ConnectionState;

class LobbyStateRunnable implements Runnable
{
    final PrivateGameSetupFragment fragment;
    final ConnectionState state;

    LobbyStateRunnable(PrivateGameSetupFragment fragment, ConnectionState state)
    {
        this.fragment = fragment;
        this.state = state;
    }

    @Override
    public void run()
    {
        // While joining a lobby or a game, both buttons are disabled. After a disconnect they are
        // enabled again. Any other state leaves them as they were.
        if (state == ConnectionState.JOINING_LOBBY || state == ConnectionState.JOINING_GAME)
        {
            fragment.bStart.setEnabled(false);
            fragment.bCancel.setEnabled(false);
        }
        else if (state == ConnectionState.DISCONNECTED)
        {
            fragment.bStart.setEnabled(true);
            fragment.bCancel.setEnabled(true);
        }
    }
}
