package com.midadex.framework.utilities;

import org.apache.commons.lang3.StringUtils;

public class IntegerUtilities
{
	private IntegerUtilities()
	{
	}

	/**
	 * The value of a digit string, so "00042" gives 42; any other text gives 0.
	 */
	public static int getValue(String text)
	{
		return StringUtils.isNumeric(text) ? Integer.parseInt(text) : 0;
	}
}
