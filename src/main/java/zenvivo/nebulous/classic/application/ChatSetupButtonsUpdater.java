/*
 * Syncs the chat setup fragment's create and cancel buttons with a connection state. Both are
 * disabled while joining a lobby or a game, re-enabled once disconnected, and left unchanged for
 * any other state.
 */
package zenvivo.nebulous.classic.application;

import zenvivo.nebulous.game.ConnectionState;

class ChatSetupButtonsUpdater implements Runnable
{
    final ChatSetupFragment fragment;
    final ConnectionState state;

    ChatSetupButtonsUpdater(ChatSetupFragment fragment, ConnectionState state)
    {
        this.fragment = fragment;
        this.state = state;
    }

    public void run()
    {
        if (this.state != ConnectionState.JOINING_LOBBY && this.state != ConnectionState.JOINING_GAME)
        {
            if (this.state == ConnectionState.DISCONNECTED)
            {
                this.fragment.bCreate.setEnabled(true);
                this.fragment.bCancel.setEnabled(true);
            }
        }
        else
        {
            this.fragment.bCreate.setEnabled(false);
            this.fragment.bCancel.setEnabled(false);
        }
    }
}
