/*
 * Builds an in-memory workbook with one sheet and turns each content row into a sheet row, each
 * cell into a numeric or text cell, then saves the workbook to the path. Column widths are
 * collected while the cells are written and applied once every row is done. Cell styles are shared
 * between cells with the same boldness and colour.
 */
package com.midadex.lang.poi.task;

import com.midadex.lang.poi.ExcelParameters;
import com.midadex.lang.poi.XlsxContentRow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.common.usermodel.HyperlinkType;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Hyperlink;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Writes rows of cells as an xlsx workbook of one sheet.
 */
public class Csv2XlsxImpl
{
	/**
	 * Writes the rows to the path, unless it is null, its folders made as needed, each column as wide as its longest
	 * text (up to 100 characters); a link is underlined in blue.
	 */
	public void generateXSSFExcel(List<XlsxContentRow> content, String path, ExcelParameters parameters) throws IOException
	{
		// A null path returns before any workbook is created, so nothing is written.
		if (path == null)
		{
			return;
		}
		try (XSSFWorkbook workbook = new XSSFWorkbook())
		{
			Sheet sheet = workbook.createSheet(parameters.getSheetName());
			// Keyed by boldness and colour, such as "true/null" or "false/blue", so each
			// combination creates one style and one font however many cells use it.
			Map<String, CellStyle> styles = new HashMap<String, CellStyle>();
			Map<Integer, Integer> widths = new HashMap<Integer, Integer>();
			for (int r = 0; r < content.size(); r++)
			{
				Row row = sheet.createRow(r);
				List<XlsxContentRow.Cell> cells = content.get(r).getCells();
				for (int c = 0; c < cells.size(); c++)
				{
					XlsxContentRow.Cell item = cells.get(c);
					Cell cell = row.createCell(c);
					// The width counts the value's text plus 2 characters, so "Total" gives 7; a
					// null value counts as "null", giving 6.
					widths.merge(c, String.valueOf(item.getValue()).length() + 2, Math::max);
					// Integer values become numeric cells; every other value is cast to String,
					// which matches what XlsxContentRow's add methods store.
					if (item.getValue() instanceof Number)
					{
						cell.setCellValue(((Number) item.getValue()).doubleValue());
					}
					else
					{
						cell.setCellValue((String) item.getValue());
					}
					// A link is always blue, which overrides any colour given for the cell.
					String color = item.getHref() != null ? "blue" : item.getColor();
					if (item.isBold() || color != null)
					{
						cell.setCellStyle(styles.computeIfAbsent(item.isBold() + "/" + color, k -> style(workbook, item.isBold(), color)));
					}
					if (item.getHref() != null)
					{
						Hyperlink link = workbook.getCreationHelper().createHyperlink(HyperlinkType.FILE);
						link.setAddress(item.getHref());
						cell.setHyperlink(link);
					}
				}
			}
			for (Map.Entry<Integer, Integer> width : widths.entrySet())
			{
				// The width is capped at 100 characters and given in 1/256ths of a character, so 7
				// becomes 1792.
				sheet.setColumnWidth(width.getKey(), Math.min(width.getValue(), 100) * 256);
			}
			// getAbsoluteFile gives a bare file name a parent folder, so mkdirs has something to
			// create.
			new File(path).getAbsoluteFile().getParentFile().mkdirs();
			try (OutputStream out = new FileOutputStream(path))
			{
				workbook.write(out);
			}
		}
	}

	private static CellStyle style(XSSFWorkbook workbook, boolean bold, String color)
	{
		Font font = workbook.createFont();
		font.setBold(bold);
		if (color != null)
		{
			// The name is upper-cased to match an IndexedColors constant, so "red" becomes RED; an
			// unknown name makes valueOf throw IllegalArgumentException. Only blue is underlined.
			font.setColor(IndexedColors.valueOf(color.toUpperCase()).getIndex());
			font.setUnderline(color.equals("blue") ? Font.U_SINGLE : Font.U_NONE);
		}
		CellStyle style = workbook.createCellStyle();
		style.setFont(font);
		return style;
	}
}
