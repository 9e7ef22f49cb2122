/*
 * One queued record: a level and a message, plus an exception only when built with three
 * arguments; LogWorker appends the stack trace when thrown is non-null.
 */
package zenvivo.nebulous.logging;

import java.util.logging.Level;

/** An entry in the {@link AsyncLogger#pending} queue. */
class LogEntry
{
	Level level;
	
	String message;
	
	Exception thrown;

	public LogEntry(Level level, String message)
	{
		this.level = level;
		this.message = message;
	}

	public LogEntry(Level level, String message, Exception ex)
	{
		this.level = level;
		this.message = message;
		this.thrown = ex;
	}
}
