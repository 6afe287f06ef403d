package com.midadex.framework.utilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads a UTF-8 stream or a buffer line by line. Lines come back untrimmed and without their line
 * terminator; blank lines come back as "".
 */
public class FileWalker
{
	private final BufferedReader reader;
	private String nextLine;

	public FileWalker(InputStream is) throws IOException
	{
		this(new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8)));
	}

	public FileWalker(StringBuffer sb) throws IOException
	{
		this(new BufferedReader(new StringReader(sb.toString())));
	}

	private FileWalker(BufferedReader reader) throws IOException
	{
		this.reader = reader;
		this.nextLine = reader.readLine();
	}

	public boolean hasNext()
	{
		return nextLine != null;
	}

	public String next() throws IOException
	{
		String line = nextLine;
		nextLine = reader.readLine();
		if (nextLine == null)
		{
			reader.close();
		}
		return line;
	}
}
