package com.midadex.framework.enumeration;

/**
 * How names are shown: as program text, or as program text turned into business text where asked.
 */
public enum DisplayType
{
	PROGRAM_TEXT,
	PROGRAM_TEXT_CONVERT_ON_DEMAND
}
