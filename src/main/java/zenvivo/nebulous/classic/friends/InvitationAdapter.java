/*
 * Lists clan invitations, one row per TextHolder whose text is both shown and passed on. Each row
 * binds three listeners to the same TextHolder: accept joins the clan, remove asks for
 * confirmation before rejecting and deleting the entry, and tapping the row opens the clan screen.
 */
package zenvivo.nebulous.classic.friends;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.classic.application.MainActivity;
import zenvivo.nebulous.classic.model.TextHolder;

public class InvitationAdapter extends ArrayAdapter<TextHolder> {
    final MainActivity activity;

    public InvitationAdapter(MainActivity context) {
        super(context, R.layout.item_clan_member);
        this.activity = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so the listeners
        // always hold this row's invitation.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.item_clan_invitation, parent, false);

        TextHolder inviteCode = getItem(position);
        TextView name = (TextView) rowView.findViewById(R.id.tvName);

        name.setText(inviteCode.text);

        ImageButton btnAccept = (ImageButton) rowView.findViewById(R.id.ibAccept);
        ImageButton btnRemove = (ImageButton) rowView.findViewById(R.id.ibRemove);

        btnAccept.setOnClickListener(new InvitationAcceptListener(this, inviteCode));
        btnRemove.setOnClickListener(new InvitationRemoveListener(this, inviteCode));

        rowView.setOnClickListener(new InvitationClickListener(this, inviteCode));

        return rowView;
    }


}
