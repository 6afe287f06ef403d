package com.midadex.framework.utilities;

/**
 * Mutable holder of one value, for use from anonymous classes and recursions.
 */
public class ContentContainer<T>
{
	private T value;

	public ContentContainer(T value)
	{
		this.value = value;
	}

	public T getValue()
	{
		return value;
	}

	public void setValue(T value)
	{
		this.value = value;
	}

	/**
	 * The value of an Integer holder.
	 */
	public int getCount()
	{
		return (Integer) value;
	}

	@SuppressWarnings("unchecked")
	public void increment()
	{
		value = (T) Integer.valueOf(getCount() + 1);
	}

	@SuppressWarnings("unchecked")
	public void decrement()
	{
		value = (T) Integer.valueOf(getCount() - 1);
	}
}
