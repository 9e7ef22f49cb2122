/*
 * Queues log records from any thread and writes them on a background worker. log and logException
 * add a LogEntry to pending and start a worker if none is set. LogWorker drains pending into a
 * Logger named after UdpServer, sleeping about 10 ms between drains. stopWorker signals and
 * interrupts the worker and then forgets it, so a later log call starts a fresh one.
 */
package zenvivo.nebulous.logging;

import zenvivo.nebulous.lobby.UdpServer;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AsyncLogger
{
	final static Logger logger = Logger.getLogger(UdpServer.class.getName());

	public static final AsyncLogger instance = new AsyncLogger();

	private static ConsoleHandler consoleHandler = null;

	private static FileHandler fileHandler = null;

	/** The worker thread, which performs logging off the calling threads. */
	private static Thread worker;
	
	/** Set to true to stop the worker thread. */
	static boolean stopRequested;
	
	static ConcurrentLinkedQueue pending = new ConcurrentLinkedQueue();

	private static void startWorker()
	{
		if (worker != null) stopWorker();

		stopRequested = false;
		worker = new Thread(new LogWorker());
		worker.start();
	}

	public static void stopWorker()
	{
		if (worker != null)
		{
			stopRequested = true;
			try
			{
				worker.interrupt();
				// Waits at most 250 ms, and worker is cleared even if the thread has not exited.
				worker.join(250);
			}
			catch (Exception ex) { }
			finally
			{
				worker = null;
			}
		}
	}

	public static void log(Level level, String message)
	{
		if (worker == null) startWorker();
		pending.add(new LogEntry(level, message));
	}

	public static void logException(Level level, String message, Exception ex)
	{
		if (worker == null) startWorker();
		pending.add(new LogEntry(level, message, ex));
	}
}
