/*
 * Opens the clan screen for a tapped invitation, after resetting the client's idle timer and
 * storing the invitation text in Settings.instance.lastMessage.
 */
package zenvivo.nebulous.classic.friends;

import android.view.View;

import zenvivo.nebulous.classic.application.Screen;
import zenvivo.nebulous.classic.application.Settings;
import zenvivo.nebulous.classic.model.TextHolder;

class InvitationClickListener implements View.OnClickListener {
    final InvitationAdapter adapter;
    final TextHolder invite;

    InvitationClickListener(InvitationAdapter adapter, TextHolder tag) {
        this.adapter = adapter;
        invite = tag;
    }

    @Override
    public void onClick(View v) {
        // Any tap on a row counts as activity for the client's idle tracking.
        Settings.instance.client.resetIdle();
        // Set before setScreen so the clan screen finds the invitation text when it opens.
        Settings.instance.lastMessage = invite.text;
        adapter.activity.setScreen(Screen.PLAYER_CLAN);
    }
}
