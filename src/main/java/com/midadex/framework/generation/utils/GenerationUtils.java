package com.midadex.framework.generation.utils;

/**
 * Helpers of the text emitters.
 */
public class GenerationUtils
{
	private GenerationUtils()
	{
	}

	/**
	 * The attribute as it follows an element name, {@code  name="value"}, or "" for a null value.
	 * The value is written as given.
	 */
	public static String getAtttibuteInsert(String name, String value)
	{
		return value == null ? "" : " " + name + "=\"" + value + "\"";
	}
}
