package com.midadex.framework.standalone;

import com.midadex.framework.log.CoreLogger;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;

/**
 * Runs standalone tasks over input files, in one JVM:
 *
 * <pre>
 * TaskRunner &lt;task class&gt;[,&lt;task class&gt;...] &lt;source&gt; &lt;target&gt; [name=value ...]
 * </pre>
 *
 * The source is a file, or a folder whose files are read recursively in sorted order. Each task in
 * turn is executed for every file (once, for a task that runs once), and all tasks share the
 * support, its graphs and the singletons.
 */
public class TaskRunner
{
	public static void main(String[] args) throws Exception
	{
		System.exit(run(args));
	}

	/**
	 * Runs the command line and gives the number of failed executions (2 for a bad command line).
	 */
	public static int run(String... args) throws Exception
	{
		if (args.length < 3)
		{
			CoreLogger.showError("Usage: TaskRunner <task>[,<task>...] <source> <target> [name=value ...]", null);
			return 2;
		}
		Map<String, String> values = new HashMap<String, String>();
		for (int i = 3; i < args.length; i++)
		{
			values.put(StringUtils.substringBefore(args[i], "="), StringUtils.substringAfter(args[i], "="));
		}
		File source = new File(args[1]);
		List<File> files;
		try (Stream<Path> paths = Files.walk(source.toPath()))
		{
			files = paths.filter(Files::isRegularFile).sorted().map(Path::toFile).collect(Collectors.toList());
		}
		TaskSupport support = new TaskSupport(source, args[2], values);
		int failures = 0;
		for (String name : args[0].split(","))
		{
			IStandaloneTask task = (IStandaloneTask) Class.forName(name.trim()).getDeclaredConstructor().newInstance();
			int count = task.isRunOnce() ? 1 : files.size();
			for (int i = 0; i < count; i++)
			{
				File file = files.isEmpty() ? null : files.get(i);
				support.setCurrent(file, task.isRunOnce() || i == count - 1);
				try
				{
					task.execute(support);
				}
				catch (Exception e)
				{
					CoreLogger.showError(name + " failed on " + file, e);
					e.printStackTrace(System.out);
					failures++;
				}
				finally
				{
					support.closeAll();
				}
			}
		}
		return failures;
	}
}
