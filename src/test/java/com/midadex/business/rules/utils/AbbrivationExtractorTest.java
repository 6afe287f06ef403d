/*
 * Runs the abbreviation extractor's main on a CSV of names and checks the single output file it
 * writes.
 */
package com.midadex.business.rules.utils;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AbbrivationExtractorTest
{
	@Test
	void csvGivesHtmlTableAndJsonMap(@TempDir Path dir) throws Exception
	{
		Path out = dir.resolve("abv.html");
		AbbrivationExtractor.main(new String[] {"src/test/resources/abbreviations/names.csv", out.toString()});
		String text = Files.readString(out);
		assertTrue(text.contains("<tr><td>CUST</td>\n<td><table><tr><td>customer address</td>\n</tr>\n<tr><td>customer number</td>"), text);
		// The JSON map comes after the closing html tag, and each abbreviation lists its
		// expansions as an array, in alphabetical order here.
		assertTrue(text.indexOf("</html>") < text.indexOf("\"NO\": [\n    \"account number, primary\",\n    \"customer number\"\n  ]"), text);
	}
}
