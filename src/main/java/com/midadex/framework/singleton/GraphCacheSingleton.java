package com.midadex.framework.singleton;

import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.vertex.Graph;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Graphs read from named sources, kept for the run.
 */
public class GraphCacheSingleton
{
	private static final GraphCacheSingleton _this = new GraphCacheSingleton();

	private final Map<String, Graph> graphs = new HashMap<String, Graph>();

	private GraphCacheSingleton()
	{
	}

	public static GraphCacheSingleton getInstance()
	{
		return _this;
	}

	/**
	 * The graph of that name under the named source, read once.
	 */
	public Graph loadGraph(ITaskSupport support, String sourceName, String name) throws IOException
	{
		String key = support.getParameterValue(sourceName) + "/" + name;
		Graph graph = graphs.get(key);
		if (graph == null)
		{
			try (InputStream in = support.getNamedSupplementalFileInputStream(sourceName, name))
			{
				graph = support.getSource().loadAsGraph(name, in);
			}
			graphs.put(key, graph);
		}
		return graph;
	}
}
