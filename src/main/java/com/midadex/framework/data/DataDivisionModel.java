package com.midadex.framework.data;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * One data item of a program's data division: its name, level, the group it belongs to, its
 * VALUE literals (figuratives in lower case) and its OCCURS count.
 */
public class DataDivisionModel
{
	@Expose
	private String name;
	@Expose
	private int level;
	@Expose
	private String parent;
	@Expose
	private List<String> values = new ArrayList<String>();
	@Expose
	private String initialValue;
	@Expose
	private int occurs;

	public String getName()
	{
		return name;
	}

	public int getLevel()
	{
		return level;
	}

	/**
	 * The name of the enclosing group item, or null.
	 */
	public String getParent()
	{
		return parent;
	}

	public List<String> getValues()
	{
		return values;
	}

	public boolean hasInitialValue()
	{
		return initialValue != null;
	}

	public String getInitialValue()
	{
		return initialValue;
	}

	public int getOccurs()
	{
		return occurs;
	}
}
