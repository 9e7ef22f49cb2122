/*
 * Joins the game a clan member is in. The game mode is taken from the member's gameType first. A
 * game without a password is entered at once. Otherwise a text prompt asks for input: OK passes
 * the typed text to enterGame through PrivateNameConfirmListener, and Cancel closes the prompt.
 */
package zenvivo.nebulous.classic.friends;

import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import zenvivo.nebulous.game.LobbyEntry;
import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.classic.application.Settings;

class JoinGameClickListener2 implements View.OnClickListener
{

	final ClanMemberAdapter screen;
	final LobbyEntry friend;

	JoinGameClickListener2(ClanMemberAdapter screen, LobbyEntry friend)
	{
		this.screen = screen;
		this.friend = friend;
	}

	@Override
	public void onClick(View v)
	{


		Settings.instance.gameMode = Settings.toGameMode(friend.gameType);
		if(friend.hasPassword)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(screen.activity);
			builder.setTitle(screen.activity.getString(R.string.Specify_private_game_name));


			final EditText input = new EditText(screen.activity);
			input.setInputType(InputType.TYPE_CLASS_TEXT);
			builder.setView(input);

			builder.setPositiveButton(screen.activity.getResources().getString(R.string.OK), new PrivateNameConfirmListener(this, input));
			builder.setNegativeButton(screen.activity.getResources().getString(R.string.CANCEL), new CancelDialogListener2(this));

			AlertDialog dialog = builder.create();
			// The dialog is shown unfocusable and given the activity's system UI visibility. It is
			// then made focusable again so the text field can take focus and typed input.
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			dialog.show();
			dialog.getWindow().getDecorView().setSystemUiVisibility(screen.activity.getWindow().getDecorView().getSystemUiVisibility());
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		}
		else
		{
			Settings.instance.client.enterGame(friend);
		}
	}
}
