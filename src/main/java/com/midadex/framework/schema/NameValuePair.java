/*
 * Holds a fixed name and value of any types; both fields carry Gson's Expose mark, so Gson writes
 * them out even when it is set to skip fields without that mark.
 */
package com.midadex.framework.schema;

import com.google.gson.annotations.Expose;

/**
 * A name with its value; pairs sort by name, then by value.
 */
public class NameValuePair<N, V> implements Comparable<NameValuePair<N, V>>
{
	@Expose
	private final N name;
	@Expose
	private final V value;

	public NameValuePair(N name, V value)
	{
		this.name = name;
		this.value = value;
	}

	public N getName()
	{
		return name;
	}

	public V getValue()
	{
		return value;
	}

	@Override
	public int compareTo(NameValuePair<N, V> other)
	{
		// Compares the string forms, so a null compares as "null" and numbers compare as text: 10
		// sorts before 9.
		int c = String.valueOf(name).compareTo(String.valueOf(other.name));
		return c != 0 ? c : String.valueOf(value).compareTo(String.valueOf(other.value));
	}

	@Override
	public String toString()
	{
		return name + "=" + value;
	}
}
