package com.midadex.framework.vertex.populate;

import java.util.List;
import java.util.TreeMap;

/**
 * The variables to trace in each program, read from a JSON object of program (file name) to list
 * of variable names.
 */
public class TraceAnchorMap extends TreeMap<String, List<String>>
{
	private static final long serialVersionUID = 1L;
}
