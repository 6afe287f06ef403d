package com.midadex.framework.metrics;

import com.midadex.framework.vertex.Graph;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.List;

/**
 * What a task gets from the runner: the current source, its targets, the supplemental sources and
 * targets named on the command line, and the parameters.
 */
public interface ITaskSupport
{
	TaskSource getSource();

	/** The source file name without its extension. */
	String getFileName();

	/** The source file extension with its leading dot, or "". */
	String getFileExtension();

	/** The source path below the source root, with "/" separators. */
	String getShortFilePath();

	boolean isLastFile();

	/** Whether the current source is to be processed. */
	boolean processSource();

	/** The primary target of the current source. */
	PrintWriter getPrintWriter() throws IOException;

	PrintWriter getSupplementalPrintWriter(String name) throws IOException;

	PrintWriter getNamedSupplementalPrintWriter(String name, String relativeName) throws IOException;

	void flushAndClose(PrintWriter out);

	InputStream getSupplementalFileInputStream(String name) throws IOException;

	InputStream getNamedSupplementalFileInputStream(String name, String relativeName) throws IOException;

	/** The canonical path of the file a name is set to, its folders made; null when unset. */
	String getSupplementalFileCanonicalPath(String name) throws IOException;

	String getNamedSupplementalFileCanonicalPath(String name, String relativeName) throws IOException;

	/** The JSON named, or a new instance when the name is unset or its file absent. */
	<T> T getOrCreateSupplementalJsonSource(String name, Class<T> c) throws Exception;

	<T> T getOrCreateNamedSupplementalJsonSource(String name, Class<T> c, String relativeName) throws Exception;

	/** The value of a name, "" when unset. */
	String getParameterValue(String name);

	boolean hasParameter(String name);

	List<String> getParameterValueAsCommaSeparatedList(String name);

	/** The graph shared by every file and task of the run. */
	Graph getGraphMain();

	/** The second graph shared by every file and task of the run. */
	Graph getGraphCalls();

	/** The graph of that name for the current file, created on first use. */
	Graph getLocalGraph(String name);

	Graph getLocalNamedGraph(String category, String name);

	Graph getGraphLocalLogic();

	/** Drops a graph from the support; the graph stays usable. */
	void removeGraph(Graph graph);
}
