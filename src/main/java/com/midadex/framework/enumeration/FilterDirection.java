package com.midadex.framework.enumeration;

/**
 * Which paths an anchor keeps: UP the paths leading to it, DOWN the paths leaving it, DEFAULT
 * both.
 */
public enum FilterDirection
{
	DEFAULT,
	UP,
	DOWN;

	/**
	 * The direction named by the text, in any case; DEFAULT for any other text.
	 */
	public FilterDirection getEnum(String text)
	{
		for (FilterDirection direction : values())
		{
			if (direction.name().equalsIgnoreCase(text))
			{
				return direction;
			}
		}
		return DEFAULT;
	}
}
