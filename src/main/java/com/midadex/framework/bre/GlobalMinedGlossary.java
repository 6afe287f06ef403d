package com.midadex.framework.bre;

import com.google.gson.annotations.Expose;

import java.io.PrintWriter;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The business names found for data names during the run, by data name.
 */
public class GlobalMinedGlossary
{
	private static final GlobalMinedGlossary _this = new GlobalMinedGlossary();

	@Expose
	private final SortedMap<String, String> glossary = new TreeMap<String, String>();

	private GlobalMinedGlossary()
	{
	}

	public static GlobalMinedGlossary getInstance()
	{
		return _this;
	}

	public void add(String name, String businessName)
	{
		glossary.put(name, businessName);
	}

	/**
	 * A header line, then one "name,business name" line per entry; flushes the writer.
	 */
	public void saveAsCsv(PrintWriter out)
	{
		out.println("name,business name");
		for (Map.Entry<String, String> e : glossary.entrySet())
		{
			out.println(e.getKey() + "," + e.getValue());
		}
		out.flush();
	}
}
