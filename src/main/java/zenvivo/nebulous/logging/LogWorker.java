package zenvivo.nebulous.logging;

import java.io.PrintWriter;
import java.io.StringWriter;

/** A worker which flushes the {@link AsyncLogger#pending} queue to the logger. */
final class LogWorker implements Runnable
{
	/**
	 * Drains every pending entry on each pass, then sleeps 10 ms. The loop ends once a stop is
	 * requested or the thread is interrupted.
	 */
	@Override
	public void run()
	{
		LogEntry next;

		while (!AsyncLogger.stopRequested && !Thread.interrupted())
		{
			while ((next = (LogEntry)(AsyncLogger.pending.poll())) != null)
			{
				if (next.thrown == null)
				{
					AsyncLogger.logger.log(next.level, next.message);
				}
				else
				{
					// render the exception to the log message
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					next.thrown.printStackTrace(pw);
					// The stack trace follows the message after a newline.
					AsyncLogger.logger.log(next.level, next.message + "\n" + sw.toString());
				}
			}

			try
			{
				Thread.sleep(10);
			}
			catch (InterruptedException ex)
			{
			}
		}
	}
}
