/*
 * Timer callback that re-enables chat sending by posting EnableSendRunnable2 to the UI thread,
 * because the timer runs on its own thread.
 */
package zenvivo.nebulous.classic.application;

import java.util.TimerTask;

class ChatSendEnableTask extends TimerTask
{
    final FriendChatFragment fragment;

    ChatSendEnableTask(FriendChatFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    public void run()
    {
        this.fragment.activity.runOnUiThread(new EnableSendRunnable2(this));
    }
}
