/*
 * Accepts a clan invitation by passing its text to the account manager's joinClan, then redraws;
 * the invitation row itself is not removed here.
 */
package zenvivo.nebulous.classic.friends;

import android.view.View;

import zenvivo.nebulous.classic.model.TextHolder;

class InvitationAcceptListener implements View.OnClickListener {
    final InvitationAdapter adapter;
    final TextHolder invite;

    InvitationAcceptListener(InvitationAdapter adapter, TextHolder tag) {
        this.adapter = adapter;
        invite = tag;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.accountManager.joinClan(invite.text);
        adapter.notifyDataSetChanged();
    }
}
