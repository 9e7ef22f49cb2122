/*
 * Dialog button listener that adds the id given at construction to Settings.instance.selectedIds,
 * whichever button index is reported.
 */
package zenvivo.nebulous.classic.application;

import android.content.DialogInterface;

class AddIdOnClickListener implements DialogInterface.OnClickListener
{
    final GameChatFragment fragment;
    final Integer id;

    AddIdOnClickListener(GameChatFragment fragment, Integer id)
    {
        this.fragment = fragment;
        this.id = id;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Settings.instance.selectedIds.add(this.id);
    }
}
