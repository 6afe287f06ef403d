package com.midadex.framework.vertex.exception;

/**
 * A failure that stops the task.
 */
public class FatalTaskException extends TaskException
{
	private static final long serialVersionUID = 1L;

	public FatalTaskException(String message)
	{
		super(message);
	}
}
