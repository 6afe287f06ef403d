package com.midadex.framework.constants;

/**
 * Types of graph edges, in pairs of a forward property and its inverse. An edge is stored from the
 * end where its property is forward; the other end holds the inverse.
 */
public enum OntProperty
{
	NEXT_IN_SEQUENCE("PREV_IN_SEQUENCE", true),
	PREV_IN_SEQUENCE("NEXT_IN_SEQUENCE", false),
	NEXT_IN_SEQUENCE_IF_TRUE("PREV_IN_SEQUENCE_IF_TRUE", true),
	PREV_IN_SEQUENCE_IF_TRUE("NEXT_IN_SEQUENCE_IF_TRUE", false),
	NEXT_IN_SEQUENCE_IF_FALSE("PREV_IN_SEQUENCE_IF_FALSE", true),
	PREV_IN_SEQUENCE_IF_FALSE("NEXT_IN_SEQUENCE_IF_FALSE", false),
	CALLS("CALLED_BY", true),
	CALLED_BY("CALLS", false),
	CONTAINS("CONTAINED_BY", true),
	CONTAINED_BY("CONTAINS", false),
	REFERENCES("REFERENCED_BY", true),
	REFERENCED_BY("REFERENCES", false),
	USES("USED_BY", true),
	USED_BY("USES", false),
	DEFINES("DEFINED_BY", true),
	DEFINED_BY("DEFINES", false),
	TRIGGERS("TRIGGERED_BY", true),
	TRIGGERED_BY("TRIGGERS", false),
	JUMP("JUMPED_FROM", true),
	JUMPED_FROM("JUMP", false),
	ASSIGNMENT_OF("ASSIGNED_BY", true),
	ASSIGNED_BY("ASSIGNMENT_OF", false);

	private final String inverse;
	private final boolean forward;

	OntProperty(String inverse, boolean forward)
	{
		this.inverse = inverse;
		this.forward = forward;
	}

	public OntProperty getInverse()
	{
		return valueOf(inverse);
	}

	public boolean isForward()
	{
		return forward;
	}
}
