/*
 * Holds the four attributes of one variable entry in a variable set and renders them in two ways:
 * as name/value rows in an HTML table, and as attribute fragments from GenerationUtils that go
 * into a variables element. All four fields are fixed at construction.
 */
package com.midadex.business.rules.emitter.odm.content.var;

import com.google.gson.annotations.Expose;
import com.midadex.framework.generation.utils.GenerationUtils;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlTable;

/**
 * One variable of a .var file. Each attribute getter returns the text written into the variables
 * element, or "" when the value is null.
 */
public class VarVariables
{
	@Expose
	private final String name;
	@Expose
	private final String type;
	@Expose
	private final String initialValue;
	@Expose
	private final String verbalization;

	public VarVariables(String name,String type,String initialValue,String verbalization)
	{
		this.name = name;
		this.type = type;
		this.initialValue = initialValue;
		this.verbalization = verbalization;
	}
	/**
	 * Passes the raw field values, which may be null, rather than the attribute fragments that the
	 * getters below build.
	 */
	public void generateHtml(HtmlRoot html,HtmlTable table)
	{
		table.addNameValuePair("name",name);
		table.addNameValuePair("type",type);
		table.addNameValuePair("initialValue",initialValue);
		table.addNameValuePair("verbalization",verbalization);
	}
	public String getInitialValueAttribute()
	{
		return GenerationUtils.getAtttibuteInsert("initialValue",initialValue);
	}
	public String getNameAttribute()
	{
		// Each getter passes a fixed attribute name. The .var text in ODMEmitterBase shows the
		// name, type and verbalization attributes and no initialValue attribute.
		return GenerationUtils.getAtttibuteInsert("name",name);
	}
	public String getTypeAttribute()
	{
		return GenerationUtils.getAtttibuteInsert("type",type);
	}
	public String getVerbalizationAttribute()
	{
		return GenerationUtils.getAtttibuteInsert("verbalization",verbalization);
	}
}
