/*
 * Stores the chat group picked in a spinner into the shared Settings, using the item id as an
 * index into GroupType.all. Clearing the selection leaves the setting unchanged.
 */
package zenvivo.nebulous.classic.application;

import android.view.View;
import android.widget.AdapterView;

import zenvivo.nebulous.game.GroupType;

class GameChatSpinnerListener implements AdapterView.OnItemSelectedListener
{
    final GameChatFragment fragment;

    GameChatSpinnerListener(GameChatFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onItemSelected(AdapterView parent, View view, int position, long id)
    {
        Settings.instance.chatMode = GroupType.all[(int) id];
    }

    public void onNothingSelected(AdapterView view)
    {
    }
}
