/*
 * Cancels the password prompt shown by JoinGameClickListener2, so no game is entered.
 */
package zenvivo.nebulous.classic.friends;

import android.content.DialogInterface;

class CancelDialogListener2 implements DialogInterface.OnClickListener
{
	final JoinGameClickListener2 parent;

	CancelDialogListener2(JoinGameClickListener2 parent)
	{
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{

		dialog.cancel();

	}

}
