package com.midadex.framework.data;

import com.midadex.framework.enumeration.DataUsageType;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * How a name of a rule resolves against the data division: its usage type, its values and its
 * business name.
 */
public class DataUsageDetails
{
	/**
	 * EMPTY_VALUE for an empty literal ('', "", SPACE, SPACES), RESOLVED otherwise.
	 */
	public enum DataUsageTypeResolution
	{
		EMPTY_VALUE,
		RESOLVED
	}

	private final DataUsageType ddt;
	private final List<String> values;
	private final String name;
	private final String businessName;

	/**
	 * The type and the values may be null.
	 */
	public DataUsageDetails(DataUsageType ddt, List<String> values, String name, String businessName)
	{
		this.ddt = ddt;
		this.values = values;
		this.name = name;
		this.businessName = businessName;
	}

	/**
	 * Taken from the first value, or from the name when there is none.
	 */
	public DataUsageTypeResolution getResolution()
	{
		String value = StringUtils.strip(StringUtils.defaultString(getValue() != null ? getValue() : name), " '\"");
		return value.isEmpty() || value.equalsIgnoreCase("space") || value.equalsIgnoreCase("spaces") ? DataUsageTypeResolution.EMPTY_VALUE
				: DataUsageTypeResolution.RESOLVED;
	}

	public DataUsageType getDdt()
	{
		return ddt;
	}

	/**
	 * The first value, or null.
	 */
	public String getValue()
	{
		return values == null || values.isEmpty() ? null : values.get(0);
	}

	public String getBusinessName()
	{
		return businessName;
	}
}
