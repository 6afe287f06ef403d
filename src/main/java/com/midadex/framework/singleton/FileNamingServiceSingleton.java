package com.midadex.framework.singleton;

import com.midadex.framework.metrics.ITaskSupport;

import org.apache.commons.lang3.StringUtils;

/**
 * Names the outcomes of the rules extracted from a program.
 */
public class FileNamingServiceSingleton
{
	private static final FileNamingServiceSingleton _this = new FileNamingServiceSingleton();

	private FileNamingServiceSingleton()
	{
	}

	public static FileNamingServiceSingleton getInstance()
	{
		return _this;
	}

	/**
	 * The name "<program> <line>--<outcome text>" of the full name "<program>/<id>-<line>
	 * <n>--<outcome text>": the program and line the rule summary reads back, and one name for one
	 * outcome however often it is captured.
	 */
	public String getFileName(String fullName, ITaskSupport support)
	{
		String program = StringUtils.substringBefore(fullName, "/");
		String name = StringUtils.substringAfter(fullName, "/");
		String line = StringUtils.substringAfterLast(StringUtils.substringBefore(name, " "), "-");
		return program + " " + line + "--" + StringUtils.substringAfter(name, "--");
	}
}
