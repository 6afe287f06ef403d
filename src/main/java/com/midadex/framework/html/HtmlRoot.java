package com.midadex.framework.html;

import java.io.PrintWriter;

/**
 * The body of an HTML page, printed with its title to the writer it was made for.
 */
public class HtmlRoot extends HtmlBase
{
	private final String title;
	private final PrintWriter out;

	HtmlRoot(String title, PrintWriter out)
	{
		super("body");
		this.title = title;
		this.out = out;
		add(new HtmlBase("h1")).addContent(escape(title));
	}

	public HtmlBorderedTable addTable(String... titles)
	{
		return add(new HtmlBorderedTable(titles));
	}

	public void addDisclaimer()
	{
		addParagraph().addContent("<i>This content was generated from the program source and is to be reviewed.</i>");
	}

	/**
	 * Writes the whole page and flushes the writer.
	 */
	public void print()
	{
		out.println("<!DOCTYPE html>");
		out.println("<html><head><meta charset=\"UTF-8\"><title>" + escape(title) + "</title></head>");
		print(out);
		out.println("</html>");
		out.flush();
	}
}
