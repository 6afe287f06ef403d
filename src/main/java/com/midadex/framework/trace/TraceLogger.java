package com.midadex.framework.trace;

import java.io.PrintWriter;

/**
 * The trace of a rule extraction: titled sections, the methods that write them and their
 * details, all in one writer.
 */
public class TraceLogger extends PrintWriter
{
	public TraceLogger(PrintWriter out)
	{
		super(out);
	}

	/**
	 * The caller of the method that called this one, as class.method:line.
	 */
	private static String getCaller()
	{
		StackWalker.StackFrame frame = StackWalker.getInstance().walk(s -> s.skip(2).findFirst()).get();
		return frame.getClassName().substring(frame.getClassName().lastIndexOf('.') + 1) + "." + frame.getMethodName() + ":" + frame.getLineNumber();
	}

	/**
	 * Logs the method that is calling.
	 */
	public void captureMethod()
	{
		println("Method : " + getCaller());
	}

	/**
	 * Logs the place that is calling.
	 */
	public void logLocation()
	{
		println("Location : " + getCaller());
	}

	public void addTitleToLog(String title)
	{
		println();
		println("---- " + title + " ----");
	}

	public void adMainTitleToLog(String title)
	{
		println();
		println("=".repeat(100));
		println(title);
		println("=".repeat(100));
	}

	/**
	 * The writer of the details, which is this trace.
	 */
	public PrintWriter getOutTraceDetail()
	{
		return this;
	}
}
