/*
 * Runnable, posted onto the UI thread by RefreshTask, that makes the player list fragment update
 * its buttons.
 */
package zenvivo.nebulous.classic.application;

class RefreshRunnable implements Runnable
{
    final RefreshTask task;

    RefreshRunnable(RefreshTask task)
    {
        this.task = task;
    }

    @Override
    public void run()
    {
        task.fragment.updateButtons();
    }
}
