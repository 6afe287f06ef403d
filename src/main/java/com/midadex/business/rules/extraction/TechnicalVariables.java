/*
 * Wraps a Gson-exposed list of strings that starts empty and is changed through the list that
 * getList returns.
 */
package com.midadex.business.rules.extraction;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class TechnicalVariables
{
	@Expose
	private final List<String> list;

	public TechnicalVariables()
	{
		this.list = new ArrayList<String>();
	}

	public List<String> getList() {
		return this.list;
	}
}
