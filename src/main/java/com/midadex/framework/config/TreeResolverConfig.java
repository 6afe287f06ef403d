package com.midadex.framework.config;

import com.midadex.framework.ast.LiteralMap;
import com.midadex.framework.bre.GlobalMinedGlossary;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.vertex.Graph;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

/**
 * How program trees are rendered: the display type, the business texts of data names (which may
 * hold ${op} and ${value} templates) and a dictionary of plain business names.
 */
public class TreeResolverConfig
{
	private final DisplayType displayType;
	private final Map<String, String> businessTexts = new TreeMap<String, String>();
	private final Map<String, String> dictionary = new TreeMap<String, String>();
	private boolean supportsFallthrough;
	private Graph graphCallDb;
	private String fileName;
	private Map<String, ASTElement> mapCursor;

	public TreeResolverConfig(DisplayType displayType)
	{
		this.displayType = displayType;
	}

	public DisplayType getDisplayType()
	{
		return displayType;
	}

	public void addBusinessTexts(Map<String, String> texts)
	{
		businessTexts.putAll(texts);
	}

	/**
	 * Literals get business texts the way names do.
	 */
	public void addLiteralMap(LiteralMap literals)
	{
		businessTexts.putAll(literals);
	}

	public void addDictionary(Map<String, String> entries)
	{
		dictionary.putAll(entries);
	}

	/**
	 * The business text of a name, recorded in the mined glossary; the name itself when it has none.
	 */
	public String getBusinessText(String name)
	{
		String text = businessTexts.get(name);
		if (text == null)
		{
			return name;
		}
		GlobalMinedGlossary.getInstance().add(name, text);
		return text;
	}

	/**
	 * The names that have a business text.
	 */
	public Collection<String> getBusinessRelevantTerms()
	{
		return businessTexts.keySet();
	}

	public boolean containsDictionaryKey(String name)
	{
		return dictionary.containsKey(name);
	}

	public String getDictionaryValue(String name)
	{
		return dictionary.get(name);
	}

	public boolean isSupportsFallthrough()
	{
		return supportsFallthrough;
	}

	public void setSupportsFallthrough(boolean supportsFallthrough)
	{
		this.supportsFallthrough = supportsFallthrough;
	}

	/**
	 * The CRUD graph of the program's data accesses.
	 */
	public void setGraphCallDb(Graph graphCallDb)
	{
		this.graphCallDb = graphCallDb;
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	/**
	 * The exec-sql element declaring each cursor, by cursor name.
	 */
	public void setMapCursor(Map<String, ASTElement> mapCursor)
	{
		this.mapCursor = mapCursor;
	}
}
