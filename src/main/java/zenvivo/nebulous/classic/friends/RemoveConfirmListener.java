/*
 * Runs when removal is confirmed: rejects the invitation through the account manager, removes that
 * TextHolder from the adapter, then redraws.
 */
package zenvivo.nebulous.classic.friends;

import android.content.DialogInterface;

class RemoveConfirmListener implements DialogInterface.OnClickListener {
        final InvitationRemoveListener parent;

        RemoveConfirmListener(InvitationRemoveListener parent) {
            super();
            this.parent = parent;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            parent.adapter.activity.accountManager.rejectClanInvite(parent.invite.text);
            // Matched against the same holder that was bound when the row was built.
            parent.adapter.remove(parent.invite);

            parent.adapter.notifyDataSetChanged();
        }
    }
