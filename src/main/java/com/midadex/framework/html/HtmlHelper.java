/*
 * Gives callers outside the package the page root, whose constructor is package-private.
 */
package com.midadex.framework.html;

import java.io.PrintWriter;

public class HtmlHelper
{
	private HtmlHelper()
	{
	}

	public static HtmlRoot getRoot(String title, PrintWriter out)
	{
		return new HtmlRoot(title, out);
	}
}
