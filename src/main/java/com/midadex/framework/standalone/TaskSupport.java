package com.midadex.framework.standalone;

import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.metrics.TaskSource;
import com.midadex.framework.vertex.Graph;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * The runner's support of one run. A name set to a path is a file for the plain accessors and a
 * folder for the named ones, where the file is {@code <folder>/<relative name><extension>}; the
 * extension comes from the name (see getExtension). A plain target set to a folder gets one file
 * per input, named by its short path. Targets not set are not written. Every writer
 * handed out is flushed and closed after each execution. The main and calls graphs last for the
 * run; local graphs last for one execution.
 */
public class TaskSupport implements ITaskSupport
{
	private final File root;
	private final String target;
	private final Map<String, String> values;
	private final List<PrintWriter> writers = new ArrayList<PrintWriter>();
	private File current;
	private boolean lastFile;
	private PrintWriter primary;
	private final Graph graphMain = new Graph("main");
	private final Graph graphCalls = new Graph("calls");
	private final Map<String, Graph> localGraphs = new HashMap<String, Graph>();

	public TaskSupport(File root, String target, Map<String, String> values)
	{
		this.root = root;
		this.target = target;
		this.values = values;
	}

	void setCurrent(File file, boolean lastFile)
	{
		this.current = file;
		this.lastFile = lastFile;
	}

	void closeAll()
	{
		for (PrintWriter w : writers)
		{
			flushAndClose(w);
		}
		writers.clear();
		primary = null;
		localGraphs.clear();
	}

	/**
	 * The extension of a named file: the name without its source-/target- prefix and any trailing
	 * number, so "target-graphml-4" gives ".graphml". A path takes none; text, pseudo-code and debug
	 * give ".txt" and ast ".xml".
	 */
	static String getExtension(String name)
	{
		String type = name.replaceFirst("^(source|target)-", "").replaceFirst("-[0-9]+$", "");
		switch (type)
		{
			case "path":
				return "";
			case "text":
			case "pseudo-code":
			case "debug":
				return ".txt";
			case "ast":
				return ".xml";
			default:
				return "." + type;
		}
	}

	private File getFile(String name)
	{
		String path = values.get(name);
		return path == null ? null : new File(path);
	}

	private File getNamedFile(String name, String relativeName)
	{
		String path = values.get(name);
		return path == null ? null : new File(path, relativeName + getExtension(name));
	}

	private PrintWriter open(File file, String name) throws IOException
	{
		if (file == null)
		{
			CoreLogger.showDetailStatus("Target not set, not written:", name);
			return new PrintWriter(Writer.nullWriter());
		}
		file.getAbsoluteFile().getParentFile().mkdirs();
		PrintWriter out = new PrintWriter(Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8));
		writers.add(out);
		return out;
	}

	private InputStream read(File file, String name) throws IOException
	{
		if (file == null)
		{
			throw new FileNotFoundException(name + " is not set");
		}
		return new FileInputStream(file);
	}

	/**
	 * Null for a name not set, so that nothing is written there.
	 */
	private static String canonical(File file) throws IOException
	{
		if (file == null)
		{
			return null;
		}
		file.getAbsoluteFile().getParentFile().mkdirs();
		return file.getCanonicalPath();
	}

	/**
	 * Whether a path names a folder: it exists as one or ends with /.
	 */
	private static boolean isFolder(String path)
	{
		return path.endsWith("/") || new File(path).isDirectory();
	}

	private <T> T readJson(File file, Class<T> c) throws Exception
	{
		T object = null;
		if (file != null && file.isFile())
		{
			try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))
			{
				object = GsonHelper.fromJson(reader, c);
			}
		}
		if (object == null)
		{
			Constructor<T> constructor = c.getDeclaredConstructor();
			constructor.setAccessible(true);
			object = constructor.newInstance();
		}
		return object;
	}

	@Override
	public TaskSource getSource()
	{
		return new TaskSource(current);
	}

	@Override
	public String getFileName()
	{
		return StringUtils.substringBeforeLast(current.getName(), ".");
	}

	@Override
	public String getFileExtension()
	{
		String name = current.getName();
		return name.contains(".") ? "." + StringUtils.substringAfterLast(name, ".") : "";
	}

	@Override
	public String getShortFilePath()
	{
		if (root.isFile())
		{
			return current.getName();
		}
		return root.toPath().relativize(current.toPath()).toString().replace(File.separatorChar, '/');
	}

	@Override
	public boolean isLastFile()
	{
		return lastFile;
	}

	@Override
	public boolean processSource()
	{
		return true;
	}

	/**
	 * The target itself, or when it is a folder the source's short path below it.
	 */
	@Override
	public PrintWriter getPrintWriter() throws IOException
	{
		if (primary == null)
		{
			primary = open(isFolder(target) ? new File(target, getShortFilePath()) : new File(target), "target");
		}
		return primary;
	}

	/**
	 * The file the name is set to, or when it names a folder (it exists or ends with /) the
	 * source's short path less its extension below it, with the extension of the name.
	 */
	@Override
	public PrintWriter getSupplementalPrintWriter(String name) throws IOException
	{
		String path = values.get(name);
		return open(path != null && isFolder(path) ? getNamedFile(name, StringUtils.removeEnd(getShortFilePath(), getFileExtension())) : getFile(name), name);
	}

	@Override
	public PrintWriter getNamedSupplementalPrintWriter(String name, String relativeName) throws IOException
	{
		return open(getNamedFile(name, relativeName), name);
	}

	@Override
	public void flushAndClose(PrintWriter out)
	{
		out.flush();
		out.close();
	}

	@Override
	public InputStream getSupplementalFileInputStream(String name) throws IOException
	{
		return read(getFile(name), name);
	}

	@Override
	public InputStream getNamedSupplementalFileInputStream(String name, String relativeName) throws IOException
	{
		return read(getNamedFile(name, relativeName), name);
	}

	@Override
	public String getSupplementalFileCanonicalPath(String name) throws IOException
	{
		return canonical(getFile(name));
	}

	@Override
	public String getNamedSupplementalFileCanonicalPath(String name, String relativeName) throws IOException
	{
		return canonical(getNamedFile(name, relativeName));
	}

	@Override
	public <T> T getOrCreateSupplementalJsonSource(String name, Class<T> c) throws Exception
	{
		return readJson(getFile(name), c);
	}

	@Override
	public <T> T getOrCreateNamedSupplementalJsonSource(String name, Class<T> c, String relativeName) throws Exception
	{
		return readJson(getNamedFile(name, relativeName), c);
	}

	@Override
	public String getParameterValue(String name)
	{
		return values.getOrDefault(name, "");
	}

	@Override
	public boolean hasParameter(String name)
	{
		return !getParameterValue(name).isBlank();
	}

	@Override
	public List<String> getParameterValueAsCommaSeparatedList(String name)
	{
		List<String> list = new ArrayList<String>();
		for (String item : getParameterValue(name).split(","))
		{
			if (!item.isBlank())
			{
				list.add(item.trim());
			}
		}
		return list;
	}

	@Override
	public Graph getGraphMain()
	{
		return graphMain;
	}

	@Override
	public Graph getGraphCalls()
	{
		return graphCalls;
	}

	@Override
	public Graph getLocalGraph(String name)
	{
		return localGraphs.computeIfAbsent(name, Graph::new);
	}

	@Override
	public Graph getLocalNamedGraph(String category, String name)
	{
		return getLocalGraph(category + "/" + name);
	}

	@Override
	public Graph getGraphLocalLogic()
	{
		return getLocalGraph("logic");
	}

	@Override
	public void removeGraph(Graph graph)
	{
		localGraphs.values().remove(graph);
	}
}
