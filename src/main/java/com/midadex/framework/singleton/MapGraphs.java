package com.midadex.framework.singleton;

import com.midadex.framework.vertex.Graph;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The graphs of a run, by program and file name.
 */
public class MapGraphs
{
	private static final MapGraphs _this = new MapGraphs();

	private final Map<String, Map<String, Graph>> map = new TreeMap<String, Map<String, Graph>>();

	private MapGraphs()
	{
	}

	public static MapGraphs getInstance()
	{
		return _this;
	}

	public void addGraph(String program, String fileName, Graph graph)
	{
		map.computeIfAbsent(program, k -> new TreeMap<String, Graph>()).put(fileName, graph);
	}

	/**
	 * The file names of a program, empty for an unknown program.
	 */
	public Set<String> getFiles(String program)
	{
		return new TreeSet<String>(map.getOrDefault(program, Map.of()).keySet());
	}

	public Graph getGraph(String program, String fileName)
	{
		return map.get(program).get(fileName);
	}
}
