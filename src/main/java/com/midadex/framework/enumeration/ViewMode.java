package com.midadex.framework.enumeration;

/**
 * How GraphML labels vertices: by name (type and base name) or by base name.
 */
public enum ViewMode
{
	NAME,
	BASE_NAME
}
