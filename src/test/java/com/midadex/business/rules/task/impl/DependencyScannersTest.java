/*
 * Runs two pairs of dependency scanners through TaskRunner over a resource folder and checks what
 * they write: an RDF file of DEFINES and REFERENCES triples between numbered blank nodes, and two
 * GraphML files. The first graph keeps a file that nothing links, such as notes.txt or unused.var,
 * and the second graph drops it. Each test requires a zero return before it reads any output.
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

class DependencyScannersTest
{
	@Test
	void fileNamesMentionedInFilesGiveReferences(@TempDir Path dir) throws Exception
	{
		// The first argument joins the definition scanner class and the reference scanner class
		// with a comma. The source folder comes next, then the RDF output path and the two named
		// graph targets.
		assertEquals(0, TaskRunner.run(FileNameDependencyDefinitionScannerImpl.class.getName() + "," + FileNameDependencyReferenceScannerImpl.class.getName(),
				"src/test/resources/filenames", dir.resolve("deps.rdf").toString(), "target-graphml-1=" + dir.resolve("all.graphml"),
				"target-graphml-2=" + dir.resolve("linked.graphml")));
		String rdf = Files.readString(dir.resolve("deps.rdf"));
		// Only the tail of the RDF is pinned: three REFERENCES triples, v3 pointing at both v2 and
		// v1. A change in the order in which vertices are numbered breaks the match.
		assertTrue(rdf.endsWith("_:v1 <urn:ont:REFERENCES> _:v2 .\n_:v3 <urn:ont:REFERENCES> _:v2 .\n_:v3 <urn:ont:REFERENCES> _:v1 .\n"), rdf);
		assertTrue(Files.readString(dir.resolve("all.graphml")).contains(">notes.txt<"));
		String linked = Files.readString(dir.resolve("linked.graphml"));
		// A file with no link may appear in the full graph but not in this one.
		assertFalse(linked.contains(">notes.txt<"), linked);
		assertTrue(linked.contains("<node id=\"n3\"><data key=\"label\">main.cbl</data>"), linked);
	}

	@Test
	void uuidsDefinedAndReferencedGiveTheDependencyMap(@TempDir Path dir) throws Exception
	{
		assertEquals(0, TaskRunner.run(UUIDDependencyDefinitionScannerImpl.class.getName() + "," + UUIDDependencyReferenceScannerImpl.class.getName(),
				"src/test/resources/uuids", dir.resolve("deps.rdf").toString(), "target-graphml-1=" + dir.resolve("all.graphml"),
				"target-graphml-2=" + dir.resolve("referenced.graphml")));
		String rdf = Files.readString(dir.resolve("deps.rdf"));
		assertTrue(rdf.contains("_:v3 <http://www.w3.org/2000/01/rdf-schema#label> \"flow.rfl\" .\n"), rdf);
		// v3, labelled flow.rfl above, defines an identifier and also references the one that v1
		// defines; v5 only defines.
		assertTrue(rdf.endsWith("_:v1 <urn:ont:DEFINES> _:v2 .\n_:v3 <urn:ont:DEFINES> _:v4 .\n_:v3 <urn:ont:REFERENCES> _:v2 .\n_:v5 <urn:ont:DEFINES> _:v6 .\n"), rdf);
		assertTrue(Files.readString(dir.resolve("all.graphml")).contains(">unused.var<"));
		String referenced = Files.readString(dir.resolve("referenced.graphml"));
		assertFalse(referenced.contains("unused.var") || referenced.contains("-000000000002<"), referenced);
		// The surviving reference edge runs from node n3 to node n2 of the filtered graph.
		assertTrue(referenced.contains("<edge source=\"n3\" target=\"n2\"><data key=\"edge\">REFERENCES</data></edge>"), referenced);
	}
}
