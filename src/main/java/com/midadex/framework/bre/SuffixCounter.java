package com.midadex.framework.bre;

/**
 * Letter suffixes of rules that share a number.
 */
public class SuffixCounter
{
	private SuffixCounter()
	{
	}

	/**
	 * The index in letters, as spreadsheet columns count: 0 gives "a", 25 "z", 26 "aa", 27 "ab".
	 */
	public static String toAlphabeticRadix(int index)
	{
		StringBuilder sb = new StringBuilder();
		for (int n = index + 1; n > 0; n = (n - 1) / 26)
		{
			sb.insert(0, (char) ('a' + (n - 1) % 26));
		}
		return sb.toString();
	}
}
