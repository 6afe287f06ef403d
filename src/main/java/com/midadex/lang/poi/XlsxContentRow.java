package com.midadex.lang.poi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The cells of a row, in order: texts, numbers, bold or coloured texts and links to files.
 */
public class XlsxContentRow
{
	/**
	 * A cell: its value, and the relative file it links to, its boldness and its colour name, any
	 * of them null or false.
	 */
	public static class Cell
	{
		private final Object value;
		private final String href;
		private final boolean bold;
		private final String color;

		Cell(Object value, String href, boolean bold, String color)
		{
			this.value = value;
			this.href = href;
			this.bold = bold;
			this.color = color;
		}

		public Object getValue()
		{
			return value;
		}

		public String getHref()
		{
			return href;
		}

		public boolean isBold()
		{
			return bold;
		}

		public String getColor()
		{
			return color;
		}
	}

	private final List<Cell> cells = new ArrayList<Cell>();

	public List<Cell> getCells()
	{
		return cells;
	}

	public void add(String text)
	{
		cells.add(new Cell(text, null, false, null));
	}

	public void add(Integer number)
	{
		cells.add(new Cell(number, null, false, null));
	}

	/**
	 * The texts in one cell, separated by ", ".
	 */
	public void add(Collection<String> texts)
	{
		add(String.join(", ", texts));
	}

	public void add(String text, String href)
	{
		cells.add(new Cell(text, href, false, null));
	}

	public void addBold(String text)
	{
		cells.add(new Cell(text, null, true, null));
	}

	/**
	 * A text in a colour named as POI's indexed colours are, such as "red".
	 */
	public void addColor(String text, String color)
	{
		cells.add(new Cell(text, null, false, color));
	}
}
