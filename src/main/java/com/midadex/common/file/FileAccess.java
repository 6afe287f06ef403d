/*
 * One program step, with the single variable it reads and the single variable it writes.
 */
package com.midadex.common.file;

import com.google.gson.annotations.Expose;

/**
 * One program step with the variables it reads and writes.
 */
public class FileAccess
{
	@Expose
	private String program;
	/**
	 * Read and write start as empty Usage objects, so their getters return non-null unless
	 * something replaces these objects.
	 */
	@Expose
	private Usage read = new Usage();
	@Expose
	private Usage write = new Usage();

	public String getProgram()
	{
		return program;
	}

	public Usage getRead()
	{
		return read;
	}

	public Usage getWrite()
	{
		return write;
	}

	public static class Usage
	{
		@Expose
		private String variableName;

		public String getVariableName()
		{
			return variableName;
		}
	}
}
