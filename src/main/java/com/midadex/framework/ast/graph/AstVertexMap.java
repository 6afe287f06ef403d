package com.midadex.framework.ast.graph;

import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.vertex.Vertex;

import java.util.HashMap;
import java.util.Map;

/**
 * The vertex of each AST element and the elements of each vertex, the statement first. Vertices
 * of other graphs find the elements of their equal.
 */
public class AstVertexMap
{
	private final Map<ASTElement, Vertex> vertices = new HashMap<ASTElement, Vertex>();
	private final Map<Vertex, ASTList> elements = new HashMap<Vertex, ASTList>();

	public void put(ASTElement elem, Vertex v)
	{
		vertices.put(elem, v);
		elements.computeIfAbsent(v, k -> new ASTList()).add(elem);
	}

	public Vertex get(ASTElement elem)
	{
		return vertices.get(elem);
	}

	public ASTList get(Vertex v)
	{
		return elements.get(v);
	}

	public boolean containsKey(ASTElement elem)
	{
		return vertices.containsKey(elem);
	}

	public boolean containsKey(Vertex v)
	{
		return elements.containsKey(v);
	}
}
