package com.midadex.framework.vertex;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;

/**
 * An edge as seen from the vertex holding it: a forward edge leads to its successor, an inverse
 * edge (of the inverse property) to its predecessor. An edge stays readable after its deletion.
 */
public class Edge
{
	private OntProperty type;
	private final Vertex target;

	Edge(OntProperty type, Vertex target)
	{
		this.type = type;
		this.target = target;
	}

	public OntProperty getEdgeType()
	{
		return type;
	}

	void setEdgeType(OntProperty type)
	{
		this.type = type;
	}

	public Vertex getTargetVertex()
	{
		return target;
	}

	public OntClass getTargetType()
	{
		return target.getType();
	}

	public String getTargetBaseName()
	{
		return target.getBaseName();
	}

	@Override
	public String toString()
	{
		return type + " " + target;
	}
}
