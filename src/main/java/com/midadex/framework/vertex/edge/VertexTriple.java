/*
 * Pairs an edge with the vertex that holds it, so the edge can be deleted through that vertex and
 * compared as a whole triple. Equality and hashing use the source, the edge type and the target,
 * and ignore which Edge object is held.
 */
package com.midadex.framework.vertex.edge;

import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Vertex;

import java.util.Objects;

/**
 * An edge with the vertex holding it; triples compare by source, edge type and target.
 */
public class VertexTriple
{
	private final Vertex source;
	private final Edge edge;

	public VertexTriple(Vertex source, Edge edge)
	{
		this.source = source;
		this.edge = edge;
	}

	public Vertex getSourceVertex()
	{
		return source;
	}

	public Vertex getTargetVertex()
	{
		return edge.getTargetVertex();
	}

	/**
	 * Deletes through the source vertex, which removes this edge and its counterpart at the
	 * target; a triple whose edge is already gone does nothing.
	 */
	public void deleteEdgeAndInverse()
	{
		source.deleteEdgeAndInverse(edge);
	}

	@Override
	public boolean equals(Object o)
	{
		// Vertices compare by name, so triples from different graphs with the same endpoints and
		// edge type are equal; the edge types are compared by identity.
		return o instanceof VertexTriple && ((VertexTriple) o).source.equals(source) && ((VertexTriple) o).edge.getEdgeType() == edge.getEdgeType()
				&& ((VertexTriple) o).getTargetVertex().equals(getTargetVertex());
	}

	@Override
	public int hashCode()
	{
		// Hashes the type's name rather than the constant, which stays consistent with equals
		// because one constant always has one name.
		return Objects.hash(source, edge.getEdgeType().name(), getTargetVertex());
	}

	@Override
	public String toString()
	{
		return source + " " + edge;
	}
}
