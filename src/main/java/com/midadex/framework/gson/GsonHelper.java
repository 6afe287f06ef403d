package com.midadex.framework.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;

/**
 * JSON of the fields marked with Expose only, so back references are never followed.
 */
public class GsonHelper
{
	private static final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().disableHtmlEscaping().create();

	private GsonHelper()
	{
	}

	public static String toJsonFormatted(Object object)
	{
		return gson.toJson(object);
	}

	public static <T> T fromJson(Reader reader, Class<T> c)
	{
		return gson.fromJson(reader, c);
	}
}
