/*
 * Turns the chat send button back on; ChatSendReenableTask posts it to the UI thread and supplies
 * the fragment.
 */
package zenvivo.nebulous.classic.application;

class EnableSendRunnable implements Runnable
{
    final ChatSendReenableTask task;

    EnableSendRunnable(final ChatSendReenableTask task)
    {
        this.task = task;
    }

    @Override
    public void run()
    {
        task.fragment.ibSend.setEnabled(true);
    }
}
