package com.midadex.framework.vertex;

import java.util.LinkedHashSet;

/**
 * Vertices in insertion order.
 */
public class VertexSet extends LinkedHashSet<Vertex>
{
	private static final long serialVersionUID = 1L;
}
