/*
 * Runs the graph-linking task over a folder of per-program graphs, with a job-order JSON and case
 * files, and checks the linked RDF and GraphML it writes. In the expected RDF, one program's graph
 * continues into the next in place of its end vertex.
 */
package com.midadex.business.rules.standalone.isolation.bre;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.framework.standalone.TaskRunner;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LinkGraphsImplTest
{
	@Test
	void programGraphsAreLinkedInJobOrder(@TempDir Path dir) throws Exception
	{
		String data = "src/test/resources/link/";
		// The source folder and the output folder come first, then the sources and targets as
		// name=path pairs.
		assertEquals(0, TaskRunner.run(LinkGraphsImpl.class.getName(), data + "graphs", dir + "/", "source-text=" + data + "cases.txt",
				"source-json-1=" + data + "order.json", "source-json-2=" + data + "cases", "target-graphml=" + dir.resolve("linked.graphml"),
				"target-rdf=" + dir.resolve("linked.rdf")));
		String rdf = Files.readString(dir.resolve("linked.rdf"));
		// PGMA's end is replaced by PGMB; the file of PGMB without a variable of interest is left out
		assertTrue(rdf.endsWith("_:v1 <urn:ont:NEXT_IN_SEQUENCE> _:v2 .\n_:v2 <urn:ont:NEXT_IN_SEQUENCE_IF_TRUE> _:v3 .\n"
				+ "_:v2 <urn:ont:NEXT_IN_SEQUENCE_IF_FALSE> _:v4 .\n_:v3 <urn:ont:NEXT_IN_SEQUENCE> _:v4 .\n_:v4 <urn:ont:NEXT_IN_SEQUENCE> _:v5 .\n"
				+ "_:v5 <urn:ont:NEXT_IN_SEQUENCE_IF_TRUE> _:v6 .\n"), rdf);
		// The vertex that takes the place of PGMA's end is labelled PGMB, and no vertex labelled
		// end remains.
		assertTrue(rdf.contains("_:v4 <http://www.w3.org/2000/01/rdf-schema#label> \"PGMB\" .") && !rdf.contains("\"end\"") && !rdf.contains("WS-CODE"), rdf);
		// GraphML escapes the label text as XML, so > appears as &gt;.
		assertTrue(Files.readString(dir.resolve("linked.graphml")).contains("<data key=\"label\">1-20.if.WS-AGE &gt; 17</data>"));
	}
}
