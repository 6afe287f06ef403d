/*
 * A table row element whose td cells are added in order.
 */
package com.midadex.framework.html;

public class HtmlRow extends HtmlBase
{
	public HtmlRow()
	{
		super("tr");
	}

	public HtmlBase addCell()
	{
		return add(new HtmlBase("td"));
	}
}
