/*
 * Handles the confirming click of the account name dialog. It reads the typed text, passes it
 * through Settings.sanitize, and hands the result to the main activity's setName.
 */
package zenvivo.nebulous.classic.application;

import android.content.DialogInterface;
import android.widget.EditText;

import zenvivo.nebulous.logging.AsyncLogger;

import java.util.logging.Level;

class AccountNameDialogListener implements DialogInterface.OnClickListener
{
    final AccountFragment fragment;

    final EditText input;

    AccountNameDialogListener(AccountFragment fragment, EditText text)
    {
        this.fragment = fragment;
        this.input = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        try
        {
            String rawNickname = input.getText().toString();
            String nickname = Settings.sanitize(rawNickname);

            fragment.mainActivity.setName(nickname);
        }
        catch (Exception e)
        {
            AsyncLogger.logException(Level.SEVERE, e.getMessage(), e);
        }
    }
}
