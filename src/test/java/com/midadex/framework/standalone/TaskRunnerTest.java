/*
 * Drives TaskRunner.run with small task classes named by string. The call takes a comma-separated
 * task list, an input file or folder, an output path and name=value parameters, and it returns the
 * count of failed executions. Recording tasks log what ITaskSupport reports into the shared static
 * list and write through the primary, named and supplemental writers. The tests then check file
 * order, the last-file flag, parameter parsing and where each writer's output lands. JSON source
 * loading and the extension picked for a parameter name are also checked.
 */
package com.midadex.framework.standalone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.annotations.Expose;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.metrics.ITaskSupport;

import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TaskRunnerTest
{
	/**
	 * Static because the runner creates the tasks from their class names; tests that read it clear
	 * it first.
	 */
	static final List<String> calls = new ArrayList<String>();

	/** Records each execution and writes one line to the primary, to a named and to a plain target. */
	public static class RecordingTask implements IStandaloneTask
	{
		@Override
		public TaskStatus execute(ITaskSupport support) throws Exception
		{
			// Each entry holds the relative path, the last-file flag, parameter-x (empty when
			// unset) and the parsed parameter-list items.
			calls.add(support.getShortFilePath() + ":" + support.isLastFile() + ":" + support.getParameterValue("parameter-x") + ":" + support.getParameterValueAsCommaSeparatedList("parameter-list"));
			support.getPrintWriter().print(support.getFileName() + "|" + support.getFileExtension());
			PrintWriter out = support.getNamedSupplementalPrintWriter("target-graphml-4", support.getFileName());
			out.print("named");
			support.getSupplementalPrintWriter("target-text").print(support.getFileName());
			return new TaskStatus();
		}

		@Override
		public boolean isRunOnce()
		{
			return false;
		}

		@Override
		public boolean isAlwaysExecute()
		{
			return false;
		}
	}

	/**
	 * Differs only in isRunOnce; in the first test it runs once, on the first sorted file, which
	 * it sees flagged as last.
	 */
	public static class RunOnceTask extends RecordingTask
	{
		@Override
		public boolean isRunOnce()
		{
			return true;
		}
	}

	@Test
	void runsEachTaskOverTheSortedFilesMarkingTheLastAndClosesWriters(@TempDir Path dir) throws Exception
	{
		Files.createDirectories(dir.resolve("in/b"));
		Files.writeString(dir.resolve("in/b/z.txt"), "");
		Files.writeString(dir.resolve("in/a.cbl.xml"), "");
		calls.clear();
		// The output path ends with a slash, so it is a folder mirroring the input tree;
		// parameter-list has spaces and an empty item.
		int failures = TaskRunner.run(RecordingTask.class.getName() + "," + RunOnceTask.class.getName(), dir.resolve("in").toString(),
				dir.resolve("out").toString() + "/", "target-graphml-4=" + dir.resolve("g"), "parameter-list= A , ,B");
		assertEquals(0, failures);
		// Files come in path order, a.cbl.xml before b/z.txt. List items are trimmed and blanks
		// dropped. The run-once task runs only after the other task has finished all files.
		assertEquals(List.of("a.cbl.xml:false::[A, B]", "b/z.txt:true::[A, B]", "a.cbl.xml:true::[A, B]"), calls);
		// getFileName strips only the last extension, so a.cbl.xml gives a.cbl and .xml.
		assertEquals("a.cbl|.xml", Files.readString(dir.resolve("out/a.cbl.xml")));
		assertEquals("z|.txt", Files.readString(dir.resolve("out/b/z.txt")));
		// The named writer writes into the target-graphml-4 folder under the given name, with
		// .graphml added from the parameter's type.
		assertEquals("named", Files.readString(dir.resolve("g/z.graphml")));
	}

	@Test
	void aPlainTargetSetToAFolderGetsOneFilePerInput(@TempDir Path dir) throws Exception
	{
		Files.createDirectories(dir.resolve("in/b"));
		Files.writeString(dir.resolve("in/a.xml"), "");
		Files.writeString(dir.resolve("in/b/c.xml"), "");
		// Here the output is a single file, but target-text ends with a slash, so that writer gets
		// one .txt per input, mirroring subfolders.
		assertEquals(0, TaskRunner.run(RecordingTask.class.getName(), dir.resolve("in").toString(), dir.resolve("o.txt").toString(),
				"target-text=" + dir.resolve("t") + "/"));
		assertEquals("a", Files.readString(dir.resolve("t/a.txt")));
		assertEquals("c", Files.readString(dir.resolve("t/b/c.txt")));
	}

	public static class FailingTask extends RecordingTask
	{
		@Override
		public TaskStatus execute(ITaskSupport support)
		{
			throw new IllegalStateException("broken");
		}
	}

	@Test
	void aFailingExecutionIsCountedAndTheRunGoesOn(@TempDir Path dir) throws Exception
	{
		Files.writeString(dir.resolve("a.txt"), "");
		calls.clear();
		// The failing task comes first; its exception counts as one failure and the recording task
		// still runs.
		assertEquals(1, TaskRunner.run(FailingTask.class.getName() + "," + RecordingTask.class.getName(), dir.resolve("a.txt").toString(),
				dir.resolve("o.txt").toString(), "parameter-x=1"));
		// A single input file is its own relative path and the last file; an unset parameter-list
		// yields an empty list.
		assertEquals(List.of("a.txt:true:1:[]"), calls);
	}

	public static class Bean
	{
		/**
		 * Starts as new, so a bean that was created rather than read keeps this value.
		 */
		@Expose
		String name = "new";
	}

	@Test
	void jsonSourcesAreReadOrCreated(@TempDir Path dir) throws Exception
	{
		Files.writeString(dir.resolve("b.json"), "{\"name\":\"read\"}");
		// Source 1 exists, source 2 names a missing file, source 3 is not set at all, and source 4
		// is a folder.
		TaskSupport support = new TaskSupport(dir.toFile(), dir.toString(), Map.of("source-json-1", dir.resolve("b.json").toString(), "source-json-2",
				dir.resolve("none.json").toString(), "source-json-4", dir.toString()));
		assertEquals("read", support.getOrCreateSupplementalJsonSource("source-json-1", Bean.class).name);
		// A missing file or an absent parameter gives a new bean instead of failing.
		assertEquals("new", support.getOrCreateSupplementalJsonSource("source-json-2", Bean.class).name);
		assertEquals("new", support.getOrCreateSupplementalJsonSource("source-json-3", Bean.class).name);
		// For a folder the named variant looks up the given name plus .json inside it, so b finds
		// b.json.
		assertEquals("read", support.getOrCreateNamedSupplementalJsonSource("source-json-4", Bean.class, "b").name);
	}

	@Test
	void namesMapToExtensionsByTheirType()
	{
		// A trailing number is ignored and the type word decides the extension; pseudo-code maps
		// to .txt, and target-path gets none.
		assertEquals(".graphml", TaskSupport.getExtension("target-graphml-12"));
		assertEquals(".rdf", TaskSupport.getExtension("source-rdf"));
		assertEquals(".txt", TaskSupport.getExtension("target-pseudo-code-1"));
		assertEquals(".xml", TaskSupport.getExtension("target-ast-2"));
		assertEquals("", TaskSupport.getExtension("target-path"));
		assertTrue(TaskSupport.getExtension("target-xlsx").equals(".xlsx"));
	}
}
