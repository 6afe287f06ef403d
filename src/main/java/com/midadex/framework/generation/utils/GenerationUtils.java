package com.midadex.framework.generation.utils;

import org.apache.commons.lang3.StringUtils;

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
	 * The value is written escaped, as {@link #escapeXml} gives it.
	 */
	public static String getAtttibuteInsert(String name, String value)
	{
		return value == null ? "" : " " + name + "=\"" + escapeXml(value) + "\"";
	}

	/**
	 * The text with {@code & < > "} written as entities, so that it stands as the text or an
	 * attribute value of an XML element; null stays null.
	 */
	public static String escapeXml(String text)
	{
		return StringUtils.replaceEach(text, new String[] { "&", "<", ">", "\"" }, new String[] { "&amp;", "&lt;", "&gt;", "&quot;" });
	}
}
