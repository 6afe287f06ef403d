/*
 * Writes every message to standard output as "LEVEL: message detail". The detail is added after a
 * space only when it is not null.
 */
package com.midadex.framework.log;

import com.midadex.framework.vertex.exception.TaskException;

/**
 * Console log of the framework. Logging never throws, except fatal, which stops the task.
 */
public class CoreLogger
{
	private CoreLogger()
	{
	}

	private static void log(String level, String message, Object detail)
	{
		// The detail is turned into text by string concatenation, so its toString is used.
		System.out.println(level + ": " + message + (detail == null ? "" : " " + detail));
	}

	public static void showStatus(String message, Object detail)
	{
		log("STATUS", message, detail);
	}

	public static void showDetailStatus(String message, Object detail)
	{
		log("DETAIL", message, detail);
	}

	public static void showWarning(String message, Object detail)
	{
		log("WARNING", message, detail);
	}

	public static void showError(String message, Object detail)
	{
		log("ERROR", message, detail);
	}

	public static void showDebug(String message, Object detail)
	{
		log("DEBUG", message, detail);
	}

	public static void showFixMe(String message)
	{
		log("FIXME", message, null);
	}

	public static void showFixMe(String message, Object detail)
	{
		log("FIXME", message, detail);
	}

	public static void println(String message)
	{
		System.out.println(message);
	}

	/**
	 * The exception's text goes on the log line and its stack trace follows on the same stream, so
	 * the two stay in order.
	 */
	public static void captureException(Throwable e)
	{
		log("EXCEPTION", String.valueOf(e), null);
		e.printStackTrace(System.out);
	}

	/**
	 * Logs the message and stops the task with a TaskException.
	 */
	public static void fatal(String message)
	{
		log("FATAL", message, null);
		// Logs before throwing, so the message is shown even if a caller catches the exception
		// without reporting it.
		throw new TaskException(message);
	}
}
