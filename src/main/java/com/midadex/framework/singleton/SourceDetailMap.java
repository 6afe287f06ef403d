package com.midadex.framework.singleton;

import java.util.TreeMap;

/**
 * Details of source variables by name, read from a JSON object.
 */
public class SourceDetailMap extends TreeMap<String, Object>
{
	private static final long serialVersionUID = 1L;
}
