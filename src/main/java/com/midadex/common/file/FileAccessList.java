package com.midadex.common.file;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Program steps in job order, read from JSON: {"list": [{"program": ..., "read": {"variableName":
 * ...}, "write": {...}}]}.
 */
public class FileAccessList
{
	@Expose
	private List<FileAccess> list = new ArrayList<FileAccess>();

	public List<FileAccess> getList()
	{
		return list;
	}
}
