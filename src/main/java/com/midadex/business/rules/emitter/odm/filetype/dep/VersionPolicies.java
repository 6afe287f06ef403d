/*
 * Carries one versionPolicies entry of a deployment file as plain strings: label, ruleset,
 * default, recurrent and description. Extraction sets each field from the matching attribute or
 * from the description child. The emitter reads the fields back through the attribute fragment
 * getters, and generateHtml lists them as report rows.
 */
package com.midadex.business.rules.emitter.odm.filetype.dep;

import com.google.gson.annotations.Expose;
import com.midadex.business.rules.emitter.odm.constants.ODMConstants;
import com.midadex.framework.constants.HtmlColors;
import com.midadex.framework.generation.utils.GenerationUtils;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlTable;

public class VersionPolicies implements ODMConstants, HtmlColors 
{
	@Expose
	private String label;

	@Expose
	private String ruleset;

	/**
	 * Named defaultValue because default is a Java keyword. It maps to the default attribute both
	 * when reading and when writing.
	 */
	@Expose
	private String defaultValue;

	@Expose
	private String recurrent;
	
	@Expose
	private String description;

	/**
	 * Adds a title row and then one name/value row per field, the description included.
	 */
	public void generateHtml(HtmlRoot html, HtmlTable table)
	{
		table.addRowTitle(table, "BlanchedAlmond", "2", "Method");
		table.addNameValuePair("Label", label);
		table.addNameValuePair("Ruleset", ruleset);
		table.addNameValuePair("Default", defaultValue);
		table.addNameValuePair("Recurrent", recurrent);
		table.addNameValuePair("Description", description);
	}

	public String getLabel()
	{
		return label;
	}

	public String getRuleset()
	{
		return ruleset;
	}

	public String getDefaultValue()
	{
		return defaultValue;
	}

	public String getRecurrent()
	{
		return recurrent;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public void setRuleset(String ruleset)
	{
		this.ruleset = ruleset;
	}

	public void setDefaultValue(String defaultValue)
	{
		this.defaultValue = defaultValue;
	}

	public void setRecurrent(String recurrent)
	{
		this.recurrent = recurrent;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	/**
	 * Stays unset when the source had no description child. emitDep writes whatever this returns
	 * inside a CDATA section.
	 */
	public String getDescription()
	{
		return description;
	}

	public String getLabelAttribute()
	{
		return GenerationUtils.getAtttibuteInsert("label", label);
	}
	
	public String getRecurrentAttribute()
	{
		return GenerationUtils.getAtttibuteInsert("recurrent", recurrent);
	}
	
	public String getRulesetAttribute()
	{
		return GenerationUtils.getAtttibuteInsert("ruleset", ruleset);
	}

	/**
	 * Uses the XML attribute name default rather than the field name, matching what extraction
	 * reads.
	 */
	public String getDefaultAttribute()
	{
		return GenerationUtils.getAtttibuteInsert("default", defaultValue);
	}

}
