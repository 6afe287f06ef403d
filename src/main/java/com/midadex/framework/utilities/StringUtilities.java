package com.midadex.framework.utilities;

import org.apache.commons.lang3.StringUtils;

public class StringUtilities
{
	private StringUtilities()
	{
	}

	/**
	 * Capitalises the first letter of each space-separated word and leaves the rest, so "customer
	 * address" gives "Customer Address".
	 */
	public static String toTitleCase(String text)
	{
		StringBuilder sb = new StringBuilder(text.length());
		boolean start = true;
		for (char c : text.toCharArray())
		{
			sb.append(start ? Character.toUpperCase(c) : c);
			start = c == ' ';
		}
		return sb.toString();
	}

	/**
	 * Words split at "-", "_" and spaces, joined in camel case: "CUSTOMER-ADDRESS" gives
	 * "customerAddress".
	 */
	public static String getCamelCase(String text)
	{
		return StringUtils.uncapitalize(toTitleCase(text.replaceAll("[-_ ]+", " ").trim().toLowerCase()).replace(" ", ""));
	}

	public static String substringBefore(String text, String separator)
	{
		return StringUtils.substringBefore(text, separator);
	}

	public static String substringAfter(String text, String separator)
	{
		return StringUtils.substringAfter(text, separator);
	}

	/**
	 * The text of a vertex base name as written in the program; base names are kept as written, so
	 * the text comes back unchanged.
	 */
	public static String internalDecode(String text)
	{
		return text;
	}
}
