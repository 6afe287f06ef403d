package com.midadex.framework.utilities;

public class FileUtilities
{
	private FileUtilities()
	{
	}

	/**
	 * Every character other than letters, digits, ".", "_", "-" and "/" becomes "_", so the text
	 * serves as a relative file path or href.
	 */
	public static String makeValidUrl(String text)
	{
		return text.replaceAll("[^A-Za-z0-9._/\\-]", "_");
	}

	/**
	 * A rule path "file/outcome name" as a relative target path, keeping its "/".
	 */
	public static String reformatRulePath(String path)
	{
		return makeValidUrl(path.trim());
	}
}
