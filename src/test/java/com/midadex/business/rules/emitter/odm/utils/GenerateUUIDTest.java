/*
 * Captures standard output while main runs twice. It then checks that the first line is a labelled
 * lower-case version-4 UUID and that the two runs printed different lines.
 */
package com.midadex.business.rules.emitter.odm.utils;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class GenerateUUIDTest
{
	@Test
	void printsOneRandomUuid()
	{
		PrintStream saved = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes));
		try
		{
			GenerateUUID.main(new String[0]);
			GenerateUUID.main(new String[0]);
		}
		finally
		{
			// Restoring in finally brings back the real output even if main throws, so later tests
			// print normally.
			System.setOut(saved);
		}
		String[] lines = bytes.toString().split("\n");
		assertTrue(lines[0].matches("FIXME: uuid = [0-9a-f]{8}-[0-9a-f]{4}-4[0-9a-f]{3}-[0-9a-f]{4}-[0-9a-f]{12}"), lines[0]);
		assertTrue(!lines[0].equals(lines[1]));
	}
}
