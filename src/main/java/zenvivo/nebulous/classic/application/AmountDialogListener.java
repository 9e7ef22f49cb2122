/*
 * Handles the confirming click of a number-entry dialog by parsing the typed text as an integer
 * and passing it to the account manager's addFriend.
 */
package zenvivo.nebulous.classic.application;

import android.content.DialogInterface;
import android.widget.EditText;

import zenvivo.nebulous.logging.AsyncLogger;

import java.util.logging.Level;

class AmountDialogListener implements DialogInterface.OnClickListener
{
    final PlayerListFragment fragment;
    final EditText input;

    AmountDialogListener(PlayerListFragment fragment, EditText text)
    {
        this.fragment = fragment;
        input = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        try
        {
            // Empty or non-numeric text, such as "12a", makes Integer.valueOf throw
            // NumberFormatException. The catch below logs it, so addFriend is never reached.
            int amount = Integer.valueOf(input.getText().toString());

            fragment.activity.accountManager.addFriend(amount);
        }
        catch (Exception e)
        {
            AsyncLogger.logException(Level.SEVERE, e.getMessage(), e);
        }
    }
}
