/*
 * Builds a tree of HTML elements in memory and prints it depth first. Each element writes its
 * start tag with its attributes in insertion order, then its content in the order added, then its
 * end tag on its own line.
 */
package com.midadex.framework.html;

import com.midadex.framework.generation.utils.GenerationUtils;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An HTML element with attributes and content. Text added to an element is markup, except inside a
 * pre element, where it is shown as written.
 */
public class HtmlBase
{
	private final String tag;
	/**
	 * Setting a name twice keeps its first position but takes the last value.
	 */
	private final Map<String, String> attributes = new LinkedHashMap<String, String>();
	/**
	 * Holds both strings and child elements, mixed in the order added.
	 */
	private final List<Object> content = new ArrayList<Object>();

	public HtmlBase(String tag)
	{
		this.tag = tag;
	}

	public HtmlBase setAttribute(String name, String value)
	{
		attributes.put(name, value);
		return this;
	}

	public HtmlBase addContent(String text)
	{
		content.add(text);
		return this;
	}

	/**
	 * Returns the child, not this element, so calls fill the new element:
	 * addDiv().addContent(text) puts the text inside the div.
	 */
	protected <T extends HtmlBase> T add(T child)
	{
		content.add(child);
		return child;
	}

	public HtmlBase addPre()
	{
		return add(new HtmlBase("pre"));
	}

	public HtmlBase addAnchor()
	{
		return add(new HtmlBase("a"));
	}

	public HtmlBase addDiv()
	{
		return add(new HtmlBase("div"));
	}

	public HtmlBase addIframe()
	{
		return add(new HtmlBase("iframe"));
	}

	public HtmlBase addParagraph()
	{
		return add(new HtmlBase("p"));
	}

	public HtmlTable addTable()
	{
		return add(new HtmlTable());
	}

	protected static String escape(String text)
	{
		return GenerationUtils.escapeXml(text);
	}

	protected void print(PrintWriter out)
	{
		out.print("<" + tag);
		for (Map.Entry<String, String> e : attributes.entrySet())
		{
			// Attribute values are always escaped on output, so callers pass them as plain text.
			out.print(" " + e.getKey() + "=\"" + escape(e.getValue()) + "\"");
		}
		out.print(">");
		for (Object o : content)
		{
			if (o instanceof HtmlBase)
			{
				((HtmlBase) o).print(out);
			}
			else
			{
				// Text in a pre is escaped, so "<b>" shows literally. Elsewhere it is printed raw,
				// so callers must escape text that is not meant as markup.
				out.print(tag.equals("pre") ? escape(String.valueOf(o)) : String.valueOf(o));
			}
		}
		out.println("</" + tag + ">");
	}
}
