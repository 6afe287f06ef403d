/*
 * A standalone task that runs once per input file and loads each file as a graph into the
 * MapGraphs singleton, keyed by program and file name. On the last file it reads case names and
 * file-access lists from supplemental sources and builds the program order, skipping sort steps.
 * For the one named case, it imports every stored graph whose logic or process vertices mention a
 * tracked variable into the local logic graph. Each program's end-node incoming edges are then
 * re-attached to the next program's process vertex, and the result is written as GraphML and RDF.
 * Linking depends on every earlier call having already filled MapGraphs.
 */
package com.midadex.business.rules.standalone.isolation.bre;

import com.midadex.common.file.FileAccess;
import com.midadex.common.file.FileAccessList;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.singleton.MapGraphs;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.VertexSet;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * - Input file consists of each properly formatted graph file(eg. Quad)
 * - Linking only operates on the last one
 * 
 */
public class LinkGraphsImpl implements CoreConstants, IStandaloneTask
{
	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception
	{
		MapGraphs mapGraphs = MapGraphs.getInstance();

		// Load as Graph and Save
		Graph graph = support.getSource().loadAsGraph("graph" + support.getFileName(), support.getSource().getStream());

		// Example: the path "prog/dir/file.x" gives fileName "file.x", rest "prog/dir" and program
		// "prog", so the program is the directory two levels above the file.
		String shortFilePath = support.getShortFilePath();
		String fileName = StringUtils.substringAfterLast(shortFilePath, "/");

		String rest = StringUtils.substringBeforeLast(shortFilePath, "/");
		String program = StringUtils.substringBeforeLast(rest, "/");

		// Graphs build up in the singleton across calls, and the last call links all of them.
		mapGraphs.addGraph(program, fileName, graph);

		// On Last Item link the collected graphs
		if (support.isLastFile())
		{
			// Read the case names from the source text
			Set<String> setCases = new HashSet<String>();
			// Each item from the walker is one case name, and repeated names collapse in the set.
			FileWalker fw = new FileWalker(support.getSupplementalFileInputStream("source-text"));
			while (fw.hasNext())
			{
				setCases.add(fw.next());
			}

			// Load Case of Interest : Date of Birth Usage List-Of-Usages
			FileAccessList fileAccessListRef = support.getOrCreateSupplementalJsonSource("source-json-1", FileAccessList.class);
			Map<String, FileAccessList> mapAccess = new HashMap<String, FileAccessList>();
			for (String caseName : setCases)
			{
				FileAccessList fileAccessList = support.getOrCreateNamedSupplementalJsonSource("source-json-2", FileAccessList.class,
						caseName);
				mapAccess.put(caseName, fileAccessList);
			}

			// Program order, skipping sort steps
			List<String> listSequence = new ArrayList<String>();
			// The reference list fixes the program order. Programs named "sort" in any case are
			// skipped, and a repeated program stays in the sequence.
			for (FileAccess fa : fileAccessListRef.getList())
			{
				String stepProgram = fa.getProgram();
				if (stepProgram.equalsIgnoreCase("sort"))						
				{
					continue;
				}
				listSequence.add(stepProgram);
			}
			// This replaces any list loaded for this case name with the reference list.
			mapAccess.put("WGTGRTPF-COV-DATE-O-BIRTH", fileAccessListRef);

			for (String caseName : setCases)
			{
				// Only this one case is linked, and only if its name appears in the source text.
				if (!caseName.equals("WGTGRTPF-COV-DATE-O-BIRTH"))
				{
					continue;
				}

				// Target graph for the linked result
				Graph graphResult = support.getGraphLocalLogic();

				FileAccessList fal = mapAccess.get(caseName);

				// Variables of interest
				Set<String> setVariables = new HashSet<String>();
				// The birth-date field is always tracked. Variables read and written in the access
				// list are added below.
				setVariables.add("NM-PRF-MBR-BIRTH-DT");
				for (FileAccess fa : fal.getList())
				{
					// Normalize
					String variableNameRead = fa.getRead().getVariableName();
					// Null or empty names are skipped. Other names have their inner whitespace
					// collapsed so that substring matching later is not thrown off by spacing.
					if (variableNameRead == null || variableNameRead.isEmpty())
					{
					}
					else
					{
						setVariables.add(StringUtils.normalizeSpace(variableNameRead).trim());
					}

					String variableNameWrite = fa.getWrite().getVariableName();
					if (variableNameWrite == null || variableNameWrite.isEmpty())
					{
					}
					else
					{
						setVariables.add(StringUtils.normalizeSpace(variableNameWrite).trim());
					}
				}

				// Discover All Terminals in Each Segment on the Order Path

				// Program Name . . . . . . . . . . . . . . . . File Name . . . . . . . . . . List
				Map<String, Map<String, List<Edge>>> mapTerminals = new HashMap<String, Map<String, List<Edge>>>();
				// Terminators are grouped by program and then by file. A program repeated in the
				// sequence reuses its existing map.
				for (String stepProgram : listSequence)
				{
					if (!mapTerminals.containsKey(stepProgram))
					{
						mapTerminals.put(stepProgram, new HashMap<String, List<Edge>>());
					}
					Map<String, List<Edge>> mapTerminalsInProgram = mapTerminals.get(stepProgram);

					Set<String> files = mapGraphs.getFiles(stepProgram);
					for (String stepFileName : files)
					{
						if (!mapTerminalsInProgram.containsKey(stepFileName))
						{
							mapTerminalsInProgram.put(stepFileName, new ArrayList<Edge>());
						}

						// A file is used if any COMPUTATIONALLOGIC or PROCESS vertex base name
						// contains any tracked variable as a substring. The break leaves only the
						// variable loop.
						ContentContainer<Boolean> ccUsed = new ContentContainer<Boolean>(false);
						Graph graphStep = mapGraphs.getGraph(stepProgram, stepFileName);

						// Identify Files of Interest
						VertexSet vertexList = graphStep.getVertexList(OntClass.COMPUTATIONALLOGIC);
						vertexList.addAll(graphStep.getVertexList(OntClass.PROCESS));
						for (Vertex v : vertexList)
						{
							for (String varName : setVariables)
							{
								if (v.getBaseName().contains(varName))
								{
									ccUsed.setValue(true);
									break;
								}
							}
						}

						if (ccUsed.getValue())
						{
							// Import Entire Graph
							Iterator<Vertex> iter = graphStep.getIterator();
							while (iter.hasNext())
							{
								graphResult.importVertex(iter.next(), true);
							}

							// Calculate Terminal Process Node
							List<Edge> list = mapTerminalsInProgram.get(stepFileName);
							// The "end" vertex is looked up in the merged result graph. Its
							// incoming edges become this file's terminators, and it is then
							// deactivated.
							Vertex vEnd = graphResult.findVertex(OntClass.PROCESS, "end");
							if (vEnd != null)
							{
								// Candiate for calculated terminator
								for (Edge e : vEnd.getInverseEdges())
								{
									list.add(e);
								}
								vEnd.deactivate();
							}
							else
							{
								// With no end vertex, the error is logged and the file's
								// terminator list stays empty.
								CoreLogger.showError("Process.end Expected", stepProgram + "/" + stepFileName);
							}
						}
					}
				}

				// Imported All Graphs
				// Deploy mapTerminals to each start
				Map<String, List<Edge>> mapTerminalsInProgram = new HashMap<String, List<Edge>>();
				// Each step takes the terminators of the program before it, so the loop starts at
				// index 1. Terminators accumulate until a program with a matching PROCESS vertex
				// uses them. Example: in the order A,B,C, if B has no process vertex, C receives
				// the terminators of both A and B.
				for (int p = 1; p < listSequence.size(); p++)
				{
					String programPrev = listSequence.get(p - 1);
					Map<String, List<Edge>> mapTerm = mapTerminals.get(programPrev);
					if (mapTerm != null)
					{
						addAll(mapTerminalsInProgram, mapTerm);
					}

					String programCurrent = listSequence.get(p);
					Vertex vProcess = graphResult.findVertex(OntClass.PROCESS, programCurrent);
					if (vProcess != null)
					{
						// Add Terminators to Next Elem
						for (String stepFileName : mapTerminalsInProgram.keySet())
						{
							for (Edge eTerminator : mapTerminalsInProgram.get(stepFileName))
							{
								// A new edge of the same type runs from the current program's
								// process vertex to each terminator edge's target vertex.
								vProcess.addEdge(eTerminator.getEdgeType(), eTerminator.getTargetVertex());
							}
						}

						// Terminators Have Been Applied
						mapTerminalsInProgram.clear();
					}
				}
				// After linking, any end vertex still found is deactivated as well.
				Vertex vEnd = graphResult.findVertex(OntClass.PROCESS, "end");
				if (vEnd != null)
				{
					vEnd.deactivate();
				}

				PrintWriter outGraphml = support.getSupplementalPrintWriter("target-graphml");
				PrintWriter outRdf = support.getSupplementalPrintWriter("target-rdf");

				// Done
				GraphFilter filter = new GraphFilterDefault();
				filter.setViewMode(ViewMode.BASE_NAME);
				// GraphML vertices are labelled by base name through the default filter.
				GraphmlUtils.buildGraphmlForwardFromGraph(graphResult, outGraphml, filter);
				graphResult.toRDF(outRdf);
			}
		}
		// Every call returns a new default status, whether or not it is the last file.
		return new TaskStatus();
	}

	/**
	 * Merges per-file edge lists into the accumulator, appending to a file's list when one already
	 * exists.
	 */
	private void addAll(Map<String, List<Edge>> mapTerminalsInProgram, Map<String, List<Edge>> map)
	{
		for (String key : map.keySet())
		{
			if (!mapTerminalsInProgram.containsKey(key))
			{
				mapTerminalsInProgram.put(key, new ArrayList<Edge>());
			}
			mapTerminalsInProgram.get(key).addAll(map.get(key));
		}
	}

	/**
	 * Returns false, because execute must run for every input file and does its linking only on
	 * the last one.
	 */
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
