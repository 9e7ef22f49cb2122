/*
 * UI-thread step of ChatSendEnableTask that re-enables the chat fragment's send button.
 */
package zenvivo.nebulous.classic.application;

class EnableSendRunnable2 implements Runnable
{
    final ChatSendEnableTask task;

    EnableSendRunnable2(ChatSendEnableTask task)
    {
        this.task = task;
    }

    public void run()
    {
        this.task.fragment.ibSend.setEnabled(true);
    }
}
