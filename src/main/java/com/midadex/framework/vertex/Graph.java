package com.midadex.framework.vertex;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.log.CoreLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A graph of typed vertices, unique by type and base name, kept in insertion order. Deactivated
 * vertices stay known, so finding or creating one again reactivates it, but they are left out of
 * every list, lookup and output.
 */
public class Graph
{
	private static final String _TYPE_ = "http://www.w3.org/1999/02/22-rdf-syntax-ns#type";
	private static final String _LABEL_ = "http://www.w3.org/2000/01/rdf-schema#label";
	private static final String _ONT_ = "urn:ont:";
	private static final Pattern _TRIPLE_ = Pattern.compile("(_:v\\d+) <([^>]*)> (_:v\\d+|<[^>]*>|\"(?:[^\"\\\\]|\\\\.)*\") \\.");

	private final String name;
	private final Map<String, Vertex> vertices = new LinkedHashMap<String, Vertex>();

	public Graph(String name)
	{
		this.name = name;
	}

	/**
	 * The name the graph was made with, unique per graph of one support.
	 */
	public String getFieldID()
	{
		return name;
	}

	public Vertex findOrCreateVertex(OntClass type, String baseName)
	{
		Vertex v = vertices.get(type.getName() + "." + baseName);
		if (v == null)
		{
			v = new Vertex(this, type, baseName);
			vertices.put(v.getName(), v);
		}
		v.activate();
		return v;
	}

	/**
	 * The vertex of this graph with the type and base name of a vertex of any graph, without edges.
	 */
	public Vertex findOrCreateVertex(Vertex v)
	{
		return findOrCreateVertex(v.getType(), v.getBaseName());
	}

	public Vertex findVertex(OntClass type, String baseName)
	{
		Vertex v = vertices.get(type.getName() + "." + baseName);
		return v != null && v.isActive() ? v : null;
	}

	public Vertex findVertex(Vertex v)
	{
		return findVertex(v.getType(), v.getBaseName());
	}

	public Vertex findFirstVertex(OntClass type)
	{
		Iterator<Vertex> it = getVertexList(type).iterator();
		return it.hasNext() ? it.next() : null;
	}

	/**
	 * The active vertices of a type, as a new set.
	 */
	public VertexSet getVertexList(OntClass type)
	{
		VertexSet set = new VertexSet();
		for (Vertex v : vertices.values())
		{
			if (v.isActive() && v.getType() == type)
			{
				set.add(v);
			}
		}
		return set;
	}

	/**
	 * Iterates a copy of the active vertices.
	 */
	public Iterator<Vertex> getIterator()
	{
		return getActiveVertices().iterator();
	}

	private List<Vertex> getActiveVertices()
	{
		List<Vertex> list = new ArrayList<Vertex>();
		for (Vertex v : vertices.values())
		{
			if (v.isActive())
			{
				list.add(v);
			}
		}
		return list;
	}

	public boolean isEmpty()
	{
		return getActiveVertices().isEmpty();
	}

	/**
	 * Copies a vertex of another graph into this one; with its edges, the vertices at their other
	 * ends are copied too.
	 */
	public Vertex importVertex(Vertex v, boolean withEdges)
	{
		Vertex local = findOrCreateVertex(v);
		if (withEdges)
		{
			for (Edge e : v.getEdges())
			{
				local.addEdge(e.getEdgeType(), findOrCreateVertex(e.getTargetVertex()));
			}
		}
		return local;
	}

	/**
	 * Copies the vertices and the forward edges among them.
	 */
	public void importVertexSet(Set<Vertex> set)
	{
		for (Vertex v : set)
		{
			findOrCreateVertex(v);
		}
		for (Vertex v : set)
		{
			for (Edge e : v.getStoredForwardEdges())
			{
				if (set.contains(e.getTargetVertex()))
				{
					findVertex(v).addEdge(e.getEdgeType(), findVertex(e.getTargetVertex()));
				}
			}
		}
	}

	public void importGraph(Graph graph)
	{
		importVertexSet(new LinkedHashSet<Vertex>(graph.getActiveVertices()));
	}

	/**
	 * Deactivates every vertex left without an edge.
	 */
	public void removeOrphans()
	{
		for (Vertex v : getActiveVertices())
		{
			if (v.getEdges().isEmpty())
			{
				v.deactivate();
			}
		}
	}

	public void retypeVertex(OntClass from, OntClass to)
	{
		List<Vertex> list = new ArrayList<Vertex>(vertices.values());
		vertices.clear();
		for (Vertex v : list)
		{
			if (v.isActive() && v.getType() == from)
			{
				v.setType(to);
			}
			vertices.putIfAbsent(v.getName(), v);
		}
	}

	public void retypeEdges(OntProperty from, OntProperty to)
	{
		for (Vertex v : vertices.values())
		{
			for (Edge e : v.getEdges())
			{
				if (e.getEdgeType() == from)
				{
					e.setEdgeType(to);
				}
				else if (e.getEdgeType() == from.getInverse())
				{
					e.setEdgeType(to.getInverse());
				}
			}
		}
	}

	/**
	 * Links every predecessor of the vertex to each of its successors, with the predecessor's edge
	 * type, then deactivates it.
	 */
	public void collapseVertex(Vertex v)
	{
		CoreLogger.showDetailStatus("Collapsing Vertex", v);
		for (Edge eIn : v.getInverseEdges())
		{
			for (Edge eOut : v.getForwardEdges())
			{
				eIn.getTargetVertex().addEdge(eIn.getEdgeType().getInverse(), eOut.getTargetVertex());
			}
		}
		v.deactivate();
	}

	public Set<Vertex> getForwardPaths(Vertex v)
	{
		return getPaths(v, Vertex::getForwardEdges);
	}

	public Set<Vertex> getInversePaths(Vertex v)
	{
		return getPaths(v, Vertex::getInverseEdges);
	}

	/**
	 * Every vertex reached from v, v excluded unless on a cycle.
	 */
	private static Set<Vertex> getPaths(Vertex v, Function<Vertex, Set<Edge>> edges)
	{
		Set<Vertex> reached = new LinkedHashSet<Vertex>();
		List<Vertex> pending = new ArrayList<Vertex>(List.of(v));
		while (!pending.isEmpty())
		{
			for (Edge e : edges.apply(pending.remove(pending.size() - 1)))
			{
				if (reached.add(e.getTargetVertex()))
				{
					pending.add(e.getTargetVertex());
				}
			}
		}
		return reached;
	}

	/**
	 * Writes the active vertices, with their type and base name, and their forward edges as
	 * N-Triples, then flushes.
	 */
	public void toRDF(PrintWriter out)
	{
		Map<Vertex, String> ids = new HashMap<Vertex, String>();
		for (Vertex v : getActiveVertices())
		{
			String id = "_:v" + (ids.size() + 1);
			ids.put(v, id);
			out.println(id + " <" + _TYPE_ + "> <" + _ONT_ + v.getType().name() + "> .");
			out.println(id + " <" + _LABEL_ + "> \"" + escape(v.getBaseName()) + "\" .");
		}
		for (Vertex v : getActiveVertices())
		{
			for (Edge e : v.getStoredForwardEdges())
			{
				out.println(ids.get(v) + " <" + _ONT_ + e.getEdgeType().name() + "> " + ids.get(e.getTargetVertex()) + " .");
			}
		}
		out.flush();
	}

	private static String escape(String text)
	{
		return text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
	}

	private static String unescape(String text)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c == '\\')
			{
				c = text.charAt(++i);
				c = c == 'n' ? '\n' : c == 'r' ? '\r' : c == 't' ? '\t' : c;
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Reads what toRDF writes into a new graph.
	 */
	public static Graph fromRDF(String name, InputStream in) throws IOException
	{
		Graph graph = new Graph(name);
		Map<String, OntClass> types = new LinkedHashMap<String, OntClass>();
		Map<String, Vertex> ids = new HashMap<String, Vertex>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		for (String line = reader.readLine(); line != null; line = reader.readLine())
		{
			Matcher m = _TRIPLE_.matcher(line.trim());
			if (!m.matches())
			{
				continue;
			}
			String subject = m.group(1);
			String object = m.group(3);
			if (m.group(2).equals(_TYPE_))
			{
				types.put(subject, OntClass.valueOf(object.substring(_ONT_.length() + 1, object.length() - 1)));
			}
			else if (m.group(2).equals(_LABEL_))
			{
				ids.put(subject, graph.findOrCreateVertex(types.get(subject), unescape(object.substring(1, object.length() - 1))));
			}
			else
			{
				ids.get(subject).addEdge(OntProperty.valueOf(m.group(2).substring(_ONT_.length())), ids.get(object));
			}
		}
		reader.close();
		return graph;
	}

	@Override
	public String toString()
	{
		return "Graph " + name + " " + getActiveVertices();
	}
}
