/*
 * First step in removing a clan invitation: resets the idle timer and shows a Yes/No dialog; only
 * Yes, through RemoveConfirmListener, rejects and deletes the invitation.
 */
package zenvivo.nebulous.classic.friends;

import android.app.AlertDialog;
import android.view.View;

import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.classic.application.Settings;
import zenvivo.nebulous.classic.model.TextHolder;

class InvitationRemoveListener implements View.OnClickListener {
        /**
         * RemoveConfirmListener reaches the adapter and the invitation through these fields.
         */
        final InvitationAdapter adapter;
        final TextHolder invite;
        InvitationRemoveListener(InvitationAdapter adapter, TextHolder tag) {
            this.adapter = adapter;
            invite = tag;
        }
        @Override
        public void onClick(View v) {
            // Reset before the dialog opens, so the tap counts as activity even if the player then
            // picks No.
            Settings.instance.client.resetIdle();

            // Confirmation dialog before removing the invitation.
            new AlertDialog.Builder(adapter.activity).setIcon(android.R.drawable.ic_dialog_alert).setTitle(adapter.activity.getString(R.string.Warning)).setMessage(adapter.activity.getString(R.string.Are_You_Sure)).setPositiveButton(adapter.activity.getString(R.string.Yes), new RemoveConfirmListener(this)).setNegativeButton(adapter.activity.getString(R.string.No), null).show();
        }
    }
