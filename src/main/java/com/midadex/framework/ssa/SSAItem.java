package com.midadex.framework.ssa;

/**
 * Static single assignment names of one variable: each definition starts a new version,
 * "NAME#1", "NAME#2"..., and references name the current one ("NAME#0" before any definition).
 */
public class SSAItem
{
	private final String name;
	private int version;

	public SSAItem(String name)
	{
		this.name = name;
	}

	public String addDefinition()
	{
		version++;
		return getReference();
	}

	public String getReference()
	{
		return name + "#" + version;
	}
}
