package com.midadex.framework.vertex.exception;

/**
 * Unchecked failure of a task; the runner reports it and goes on with the next file.
 */
public class TaskException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public TaskException(String message)
	{
		super(message);
	}
}
