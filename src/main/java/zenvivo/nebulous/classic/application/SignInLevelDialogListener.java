/*
 * Positive-button handler of the level-lock dialog. If the fragment still has an activity, it
 * backs out of the avatar screen and then opens the account menu so the user can sign in.
 */
package zenvivo.nebulous.classic.application;

import android.content.DialogInterface;

class SignInLevelDialogListener implements DialogInterface.OnClickListener
{
    final AvatarItemClickListener itemListener;

    SignInLevelDialogListener(AvatarItemClickListener itemListener)
    {
        this.itemListener = itemListener;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        if (this.itemListener.fragment.activity != null)
        {
            this.itemListener.fragment.activity.onBackPressed();
            this.itemListener.fragment.activity.setScreen(Screen.ACCOUNT_MENU);
        }
    }
}
