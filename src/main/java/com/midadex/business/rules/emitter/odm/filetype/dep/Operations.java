/*
 * Holds one operation entry of a deployment file: its name, active flag, link to a dop file and a
 * list of key/value properties. The emitter fills it while parsing and later reads it back to
 * write an operations element. The HTML report renders it as a titled block.
 */
package com.midadex.business.rules.emitter.odm.filetype.dep;

import com.google.gson.annotations.Expose;
import com.midadex.framework.constants.HtmlColors;
import com.midadex.framework.generation.utils.GenerationUtils;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlTable;
import com.midadex.framework.schema.NameValuePair;

import java.util.ArrayList;
import java.util.List;

public class Operations implements HtmlColors 
{
	@Expose
	private String name;

	@Expose
	private String hrefDopFile;

	@Expose
	private final List<NameValuePair<String, String>> properties = new ArrayList<NameValuePair<String, String>>();

	@Expose
	private String active;

	public void generateHtml(HtmlRoot html, HtmlTable table)
	{
		table.addRowTitle(table, "BlanchedAlmond", "2", "Method");
		table.addNameValuePair("Name", name);
		table.addNameValuePair("href of the DOP File", hrefDopFile);
		table.addNameValuePair("Active", active);
		table.addNameValuePairGroup("Properties", properties);
	}
	
	public void addProperty(String name, String value)
	{
		properties.add(new NameValuePair<String, String>(name, value));
	}

	public List<NameValuePair<String, String>> getProperties()
	{
		return properties;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getHrefDopFile()
	{
		return hrefDopFile;
	}

	public void setHrefDopFile(String hrefDopFile)
	{
		this.hrefDopFile = hrefDopFile;
	}

	/**
	 * Writes the same field as setHrefDopFile. Extraction calls this one, while the project
	 * mapping step calls the other.
	 */
	public void setDopFileHref(String hRef)
	{
		this.hrefDopFile = hRef;
	}

	public void setActive(String active)
	{
		this.active = active;
	}

	public String getActive()
	{
		return active;
	}

	/**
	 * Returns an active attribute fragment that emitDep places right after the operations tag
	 * name.
	 */
	public String getActiveAttribute()
	{
		return GenerationUtils.getAtttibuteInsert("active", active);
	}
}
