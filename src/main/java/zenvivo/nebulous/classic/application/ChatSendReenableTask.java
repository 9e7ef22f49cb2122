/*
 * A java.util.Timer runs this on its own thread, so it posts an EnableSendRunnable to the UI
 * thread to turn sending back on.
 */
package zenvivo.nebulous.classic.application;

import java.util.TimerTask;

class ChatSendReenableTask extends TimerTask
{
    final GameChatFragment fragment;

    ChatSendReenableTask(final GameChatFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        fragment.activity.runOnUiThread(new EnableSendRunnable(this));
    }
}
