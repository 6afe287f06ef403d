package com.midadex.lang.poi;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a sheet, in order; a row left empty is a blank row.
 */
public class XlsxContent
{
	private final List<XlsxContentRow> rows = new ArrayList<XlsxContentRow>();

	public XlsxContentRow addRow()
	{
		XlsxContentRow row = new XlsxContentRow();
		rows.add(row);
		return row;
	}

	public List<XlsxContentRow> getContent()
	{
		return rows;
	}
}
