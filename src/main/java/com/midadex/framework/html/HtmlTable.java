/*
 * A table whose name/value rows hold two cells. Each cell's text is escaped before it is added,
 * since content outside a pre is printed raw.
 */
package com.midadex.framework.html;

import com.midadex.framework.schema.NameValuePair;

import java.util.List;

/**
 * A table; name/value rows show their text as written.
 */
public class HtmlTable extends HtmlBase
{
	public HtmlTable()
	{
		super("table");
	}

	/**
	 * Overridden to return HtmlTable, so calls on a table can be chained.
	 */
	@Override
	public HtmlTable setAttribute(String name, String value)
	{
		super.setAttribute(name, value);
		return this;
	}

	public HtmlRow addRow()
	{
		return add(new HtmlRow());
	}

	public void addNameValuePair(String name, String value)
	{
		HtmlRow row = addRow();
		row.addCell().addContent(escape(name));
		// A null value leaves the cell empty.
		row.addCell().addContent(value == null ? "" : escape(value));
	}

	public void addNameValuePair(String name, List<String> values)
	{
		StringBuilder sb = new StringBuilder();
		if (values != null)
		{
			for (String value : values)
			{
				// Each value ends in a br, so it gets its own line. A null entry prints as "null"
				// through String.valueOf, and a null list leaves the cell empty.
				sb.append(escape(String.valueOf(value))).append("<br/>");
			}
		}
		HtmlRow row = addRow();
		row.addCell().addContent(escape(name));
		row.addCell().addContent(sb.toString());
	}

	/**
	 * A title row, then one row per pair.
	 */
	public void addNameValuePairGroup(String title, List<NameValuePair<String, String>> pairs)
	{
		addRowTitle(this, "BlanchedAlmond", "2", title);
		for (NameValuePair<String, String> pair : pairs)
		{
			addNameValuePair(pair.getName(), pair.getValue());
		}
	}

	/**
	 * Adds to the given table a heading row of one bold cell.
	 */
	public void addRowTitle(HtmlTable table, String bgColor, String colspan, String title)
	{
		// The cell, not the row, takes the colour and span; a colspan of 2 covers both columns of
		// a name/value row.
		table.addRow().addCell().setAttribute("bgcolor", bgColor).setAttribute("colspan", colspan).addContent("<b>" + escape(title) + "</b>");
	}
}
