package com.midadex.framework.data;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The data items of a program, read from JSON: {"list": [{"name": ..., "level": ..., "parent":
 * ..., "values": [...], "initialValue": ..., "occurs": ...}]}.
 */
public class DataDivisionModelList
{
	@Expose
	private List<DataDivisionModel> list = new ArrayList<DataDivisionModel>();

	public List<DataDivisionModel> getList()
	{
		return list;
	}

	public Set<String> getVariableList()
	{
		Set<String> names = new LinkedHashSet<String>();
		for (DataDivisionModel ddm : list)
		{
			names.add(ddm.getName());
		}
		return names;
	}

	/**
	 * The items of that name, or null for an unknown name.
	 */
	public List<DataDivisionModel> getModelList(String name)
	{
		List<DataDivisionModel> models = new ArrayList<DataDivisionModel>();
		for (DataDivisionModel ddm : list)
		{
			if (ddm.getName().equals(name))
			{
				models.add(ddm);
			}
		}
		return models.isEmpty() ? null : models;
	}

	/**
	 * The item of that name when it occurs more than once (an indexed field), or null.
	 */
	public DataDivisionModel getIndexedField(String name)
	{
		List<DataDivisionModel> models = getModelList(name);
		return models != null && models.get(0).getOccurs() > 0 ? models.get(0) : null;
	}
}
