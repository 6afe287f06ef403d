package com.midadex.framework.enumeration;

/**
 * How names are shown: as program text, as program text turned into business text where asked,
 * or as business text.
 */
public enum DisplayType
{
	PROGRAM_TEXT,
	PROGRAM_TEXT_CONVERT_ON_DEMAND,
	BUSINESS_TEXT
}
