/*
 * Checks each programmatic token of RuleMap against its business text. Both must have the same
 * amount of surrounding whitespace, and the programmatic text must already be upper case.
 */
package com.midadex.business.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class RuleMapTest
{
	@Test
	void aQueryTokenIsUpperCaseAndPaddedAsItsBusinessText()
	{
		for (String token : RuleMap.mapProgramatic.keySet())
		{
			String business = RuleMap.mapBusiness.get(token);
			String programmatic = RuleMap.mapProgramatic.get(token);
			// The whitespace that strip removes from both ends must match, so " and " pairs with "
			// AND ", where each side has 2.
			assertEquals(business.length() - business.strip().length(), programmatic.length() - programmatic.strip().length(), token);
			assertEquals(programmatic.toUpperCase(), programmatic, token);
		}
	}
}
