/*
 * Enters the member's game with the text typed into the prompt. The text is passed as is, so an
 * empty field sends an empty string.
 */
package zenvivo.nebulous.classic.friends;

import android.content.DialogInterface;
import android.widget.EditText;

import zenvivo.nebulous.classic.application.Settings;

class PrivateNameConfirmListener implements DialogInterface.OnClickListener
{

	final JoinGameClickListener2 parent;
	final EditText input;

	PrivateNameConfirmListener(JoinGameClickListener2 parent, EditText input)
	{
		this.parent = parent;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		String pass = input.getText().toString();
		Settings.instance.client.enterGame(parent.friend, pass);

	}

}
