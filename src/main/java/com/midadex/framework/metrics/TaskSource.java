package com.midadex.framework.metrics;

import com.midadex.framework.vertex.Graph;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The input file a task is executed for.
 */
public class TaskSource
{
	private final File file;

	public TaskSource(File file)
	{
		this.file = file;
	}

	/**
	 * A new stream on the file at each call.
	 */
	public InputStream getStream() throws IOException
	{
		return new FileInputStream(file);
	}

	/**
	 * The absolute path of the file, with "/" separators.
	 */
	public String getFullPath()
	{
		return file.getAbsolutePath().replace(File.separatorChar, '/');
	}

	/**
	 * Reads a graph, as Graph.toRDF writes it, from any stream.
	 */
	public Graph loadAsGraph(String name, InputStream in) throws IOException
	{
		return Graph.fromRDF(name, in);
	}
}
