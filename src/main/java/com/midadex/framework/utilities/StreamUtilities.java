/*
 * Turns a string into an in-memory input stream of its UTF-8 bytes, for code that reads streams.
 */
package com.midadex.framework.utilities;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class StreamUtilities
{
	private StreamUtilities()
	{
	}

	public static InputStream stringToInputStream(String text)
	{
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}
}
