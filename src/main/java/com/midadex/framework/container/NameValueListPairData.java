package com.midadex.framework.container;

import com.google.gson.annotations.Expose;
import com.midadex.framework.schema.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of name/value pairs, read from JSON: {"list": [{"name": ..., "value": ...}]}.
 */
public class NameValueListPairData
{
	@Expose
	private List<NameValuePair<String, String>> list = new ArrayList<NameValuePair<String, String>>();

	/**
	 * The value of the first pair of that name, or null.
	 */
	public String getValue(String name)
	{
		for (NameValuePair<String, String> pair : list)
		{
			if (pair.getName().equals(name))
			{
				return pair.getValue();
			}
		}
		return null;
	}
}
