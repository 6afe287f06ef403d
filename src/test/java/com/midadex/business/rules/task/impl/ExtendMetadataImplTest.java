/*
 * Runs ExtendMetadataImpl on an RDF model with a JSON file of selected variables and checks the
 * reduced RDF, Java class and JSON description it writes. It then feeds that JSON to
 * GenerateOdmXOMImpl and requires the regenerated Java to match the first class exactly, so the
 * JSON carries everything the class text needs.
 */
package com.midadex.business.rules.task.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.framework.standalone.TaskRunner;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExtendMetadataImplTest
{
	@Test
	void selectedVariablesGiveXomClassesAndTheirJsonReadsBackToTheSameClass(@TempDir Path dir) throws Exception
	{
		String crud = "src/test/resources/xom/crud.rdf";
		// The positional output none.txt is never read. The named targets receive the reduced RDF
		// and the Java and JSON folders.
		assertEquals(0, TaskRunner.run(ExtendMetadataImpl.class.getName(), crud, dir.resolve("none.txt").toString(), "source-rdf=" + crud,
				"source-json=src/test/resources/xom/variables.json", "target-rdf=" + dir.resolve("selected.rdf"), "target-java=" + dir.resolve("java"),
				"target-json=" + dir.resolve("json")));
		String rdf = Files.readString(dir.resolve("selected.rdf"));
		// WS-OTHER is not selected; the lower-case table "account" is dropped, its field kept
		assertFalse(rdf.contains("WS-OTHER") || rdf.contains("ORDERS") || rdf.contains("\"account\""), rdf);
		// The field survives its dropped table under its qualified name, and v3 still CONTAINS v5
		// in the reduced graph.
		assertTrue(rdf.contains("\"account.BALANCE\"") && rdf.contains("_:v3 <urn:ont:CONTAINS> _:v5 ."), rdf);
		// Exactly one JSON description is written, so the path below is the only one to feed back.
		assertEquals(1, Files.list(dir.resolve("json")).count());
		Path json = dir.resolve("json/CustomerAddress.json");
		// The class lands under java/src in a package named like the class with a lower-case first
		// letter.
		String java = Files.readString(dir.resolve("java/src/customerAddress/CustomerAddress.java"));
		assertTrue(java.startsWith("package customerAddress;") && java.contains(" private String streetName = null;")
				&& java.contains(" public String getZipCode() {"), java);

		assertEquals(0, TaskRunner.run(GenerateOdmXOMImpl.class.getName(), json.toString(), dir.resolve("Copy.java").toString(), "source-path=" + json));
		// Exact text equality, comments and layout included.
		assertEquals(java, Files.readString(dir.resolve("Copy.java")));
	}
}
