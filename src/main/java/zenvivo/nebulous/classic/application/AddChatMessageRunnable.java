/*
 * Adds one chat line to a GameChatFragment, and must run on the UI thread because it changes the
 * list adapter and list view. The fragment keeps its names, ids and adapter entries as parallel
 * lists, so index i in each refers to the same line. This runnable updates all three, colors clan
 * lines by rank, then refreshes the list and scrolls to the newest line.
 */
package zenvivo.nebulous.classic.application;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import zenvivo.nebulous.game.ClanRank;
import zenvivo.nebulous.game.GroupType;

class AddChatMessageRunnable implements Runnable
{
    final GameChatFragment fragment;
    final String senderName;
    final int senderId;
    final GroupType chatType;
    final String message;
    final ClanRank role;

    AddChatMessageRunnable(GameChatFragment fragment, String senderName, int senderId, GroupType chatType, String message, ClanRank role)
    {
        this.fragment = fragment;

        this.senderName = senderName;
        this.senderId = senderId;
        this.chatType = chatType;
        this.message = message;
        this.role = role;
    }

    @Override
    public void run()
    {
        // Keep at most 100 chat lines
        if(fragment.adapter.getCount() >= 100)
        {
            // Only one entry is dropped per call, so at 100 lines the count stays at 100: the
            // oldest goes out and the new one comes in.
            fragment.names.remove(fragment.names.get(0));
            fragment.ids.remove(fragment.ids.get(0));
            fragment.adapter.remove(fragment.adapter.getItem(0));
        }

        fragment.names.add(senderName);
        fragment.ids.add(senderId);

        // A clan line gets one color span over its whole text, chosen by the sender's rank; any
        // rank not listed uses the default color.
        if(chatType == GroupType.CLAN)
        {
            SpannableString hh = new SpannableString(senderName + ": " + message);
            int color;

            switch(role)
            {
                case LEADER:
                    color = Color.argb(255, 255, 220 ,0);
                    break;
                case ADMIN:
                    color = Color.argb(255, 255, 165, 0);
                    break;
                case ELDER:
                    color = Color.argb(255, 0,	255, 255);
                    break;
                case MEMBER:
                    color = Color.argb(255, 0,	225, 0);
                    break;
                default:
                    color = Color.argb(255, 223,	255, 0);
                    break;
            }

            hh.setSpan(new ForegroundColorSpan(color), 0, hh.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            fragment.adapter.add(hh);
        }
        else
            fragment.adapter.add(senderName + ": " + message);

        fragment.adapter.notifyDataSetChanged();
        // Selecting the last index scrolls the list to the newest line.
        fragment.lvChat.setSelection(fragment.adapter.getCount() - 1);
    }
}
