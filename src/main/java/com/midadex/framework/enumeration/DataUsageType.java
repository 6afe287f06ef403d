package com.midadex.framework.enumeration;

/**
 * How a name is used in a rule: as a literal value or as a variable.
 */
public enum DataUsageType
{
	LITERAL,
	VARIABLE
}
