/*
 * Exercises the generation tasks and the per-type emitters against a reference workspace of four
 * projects. The whole-workspace tests run a task through TaskRunner and compare its output with
 * committed generated sources, with the set of sample files, or with the uuids and project names
 * of the originals. The parameterized tests read each file with the emitter picked from its
 * extension and require that emitting it again gives the same text. Tests that read files from
 * outside the workspace remove their name from the map of the ODMEmitterBase singleton, so that
 * map keeps only the reference files.
 */
package com.midadex.business.rules.task.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.midadex.business.rules.emitter.odm.content.base.FileDescription;
import com.midadex.business.rules.emitter.odm.content.base.IODMEmitter;
import com.midadex.business.rules.emitter.odm.content.base.ProjectMapper;
import com.midadex.business.rules.emitter.odm.content.base.RuleEmissionContent;
import com.midadex.business.rules.emitter.odm.filetype.dop.DopFileDescription;
import com.midadex.business.rules.emitter.odm.filetype.dop.ODMEmitterDop;
import com.midadex.business.rules.emitter.odm.generated.ODMEmitterBase;
import com.midadex.business.rules.emitter.odm.utils.ODMUtilities;
import com.midadex.framework.standalone.TaskRunner;
import com.midadex.framework.utilities.StreamUtilities;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;
import org.junit.jupiter.params.provider.ValueSource;

class OdmTasksTest
{
	/**
	 * Reference workspace; its top-level folders are the four project names that the project-copy
	 * test remaps.
	 */
	static final String WORKSPACE = "src/main/resources/odm/workspace";
	/**
	 * Committed generated sources that the template task's output must reproduce.
	 */
	static final Path GENERATED = Path.of("src/main/java/com/midadex/business/rules/emitter/odm/generated");
	/**
	 * Matches lower-case hex uuids in the 8-4-4-4-12 layout; an upper-case uuid is not found.
	 */
	static final Pattern UUID = Pattern.compile("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}");

	/** The files below the folder, as "/" paths relative to it. */
	static Set<String> files(Path folder) throws Exception
	{
		// Try-with-resources closes the stream, because Files.walk keeps directory handles open
		// until the stream is closed.
		try (Stream<Path> paths = Files.walk(folder))
		{
			// Directories are dropped and separators are turned into '/', so a Windows path
			// a\b.brl becomes a/b.brl. The TreeSet sorts the paths and drops duplicates.
			return paths.filter(Files::isRegularFile).map(p -> folder.relativize(p).toString().replace('\\', '/')).collect(Collectors.toCollection(TreeSet::new));
		}
	}

	static Set<String> samples() throws Exception
	{
		// Also feeds the parameterized round-trip test, one invocation per file.
		return files(Path.of(WORKSPACE));
	}

	/** Java text without its comments and white space. */
	static String code(Path java) throws Exception
	{
		return Files.readString(java).replaceAll("(?s)/\\*.*?\\*/|//[^\n]*", "").replaceAll("\\s+", "");
	}

	@Test
	void theReferenceWorkspaceGivesTheCommittedGeneratedClassesAndAnIndexOfDetailPages(@TempDir Path dir) throws Exception
	{
		// Positional arguments are the task, the workspace and an output path the test never
		// reads. The named targets place the emitter base class, three HTML outputs and the
		// numbered Java classes.
		List<String> args = new ArrayList<String>(List.of(GenerateEmissionTemplateImpl.class.getName(), WORKSPACE, dir.resolve("none").toString(),
				"source-text=" + WORKSPACE, "target-path=" + dir.resolve("ODMEmitterBase.java"), "target-html-1=" + dir.resolve("html/index.html"),
				"target-html-3=" + dir.resolve("html/index-by-type.html"), "target-html-2=" + dir.resolve("html/detail")));
		// Thirteen numbered Java targets are requested; only 1, 9 and 13 are checked below.
		for (int i = 1; i <= 13; i++)
		{
			args.add("target-java-" + i + "=" + dir.resolve(i + ".java"));
		}
		assertEquals(0, TaskRunner.run(args.toArray(new String[0])));
		// The base class must match exactly, comments and layout included, while the next two are
		// compared through code(), which ignores both.
		assertEquals(Files.readString(GENERATED.resolve("ODMEmitterBase.java")), Files.readString(dir.resolve("ODMEmitterBase.java")));
		assertEquals(code(GENERATED.resolve("ODMTestVariables.java")), code(dir.resolve("1.java")));
		assertEquals(code(GENERATED.resolve("ODMEmitterRoot.java")), code(dir.resolve("9.java")));
		assertTrue(Files.readString(dir.resolve("13.java")).contains("test(FSFN_BOM_BOM_MODEL_B2XA);"));
		Matcher links = Pattern.compile("href=\"(detail/[^\"]*)\"").matcher(Files.readString(dir.resolve("html/index.html")));
		Set<String> pages = new TreeSet<String>();
		// Each href into detail/ must open a page holding a uuid row. The set counts distinct
		// pages, so a page linked twice counts once.
		while (links.find())
		{
			assertTrue(Files.readString(dir.resolve("html").resolve(links.group(1))).contains("<td>uuid</td>"), links.group(1));
			pages.add(links.group(1));
		}
		// There must be one detail page per reference file.
		assertEquals(samples().size(), pages.size());
		assertTrue(Files.readString(dir.resolve("html/index-by-type.html")).contains("<b>b2xa</b>"));
	}

	@Test
	void theMetadataOfEveryReferenceFileIsWrittenAsJson(@TempDir Path dir) throws Exception
	{
		assertEquals(0, TaskRunner.run(GenerateOdmMetadataImpl.class.getName(), WORKSPACE, dir.resolve("metadata.json").toString()));
		// The keys of the map object are workspace-relative file paths, compared with the sample
		// set on the next line.
		JsonObject map = JsonParser.parseString(Files.readString(dir.resolve("metadata.json"))).getAsJsonObject().getAsJsonObject("map");
		assertEquals(samples(), new TreeSet<String>(map.keySet()));
		JsonObject bom = map.getAsJsonObject("fsfn-bom/bom/model.bom");
		assertEquals("fsfn-bom/bom/model.bom", bom.get("filePath").getAsString());
		// Walks to the first package, its first class and that class's second operation (index 1),
		// then checks the domain text stored for it.
		assertEquals("[0,120]", bom.getAsJsonObject("bomCode").getAsJsonArray("packageList").get(0).getAsJsonObject().getAsJsonArray("clazzList").get(0)
				.getAsJsonObject().getAsJsonArray("operationList").get(1).getAsJsonObject().get("domain").getAsString());
		assertEquals("arl", map.getAsJsonObject("fsfn-bom/bom/model.b2xa").get("lang").getAsString());
	}

	@Test
	void theReferenceProjectsAreCopiedWithNewUuidsAndTheirReferencesAndNamesRemapped(@TempDir Path dir) throws Exception
	{
		// The positional source points at one project file. The four reference-project options
		// name the projects to copy, and target-path is the output root.
		assertEquals(0, TaskRunner.run(GenerateOdmProjectImpl.class.getName(), WORKSPACE + "/fsfn-xom/.project", dir.resolve("none").toString(),
				"reference-project-1=eligibility-rules", "reference-project-2=fsfn-rulesflow", "reference-project-3=fsfn-bom", "reference-project-4=fsfn-xom",
				"target-path=" + dir));
		Map<String, String> projects = Map.of("eligibility-rules", "generated-rule-project", "fsfn-rulesflow", "generated-ruleflow-project", "fsfn-bom",
				"generated-bom-project", "fsfn-xom", "generated-xom-project");
		Set<String> copies = new TreeSet<String>();
		Set<String> oldUuids = new TreeSet<String>();
		for (String sample : samples())
		{
			// The first path segment is replaced by its generated name, so fsfn-bom/bom/model.bom
			// is expected as generated-bom-project/bom/model.bom.
			copies.add(projects.get(StringUtils.substringBefore(sample, "/")) + "/" + StringUtils.substringAfter(sample, "/"));
			// Collects every uuid-shaped string in any original, so the check below fails if a
			// copy keeps even one of them.
			UUID.matcher(Files.readString(Path.of(WORKSPACE, sample))).results().forEach(m -> oldUuids.add(m.group()));
		}
		// The copies must be exactly these files, no more and no fewer.
		assertEquals(copies, files(dir));
		int hrefs = 0;
		for (String copy : copies)
		{
			String text = Files.readString(dir.resolve(copy));
			// No old project name may survive anywhere in a copy's text.
			assertFalse(Pattern.compile("eligibility-rules|fsfn-rulesflow|fsfn-bom|fsfn-xom").matcher(text).find(), copy + ":\n" + text);
			assertFalse(UUID.matcher(text).results().anyMatch(m -> oldUuids.contains(m.group())), copy + ":\n" + text);
			// an href "path#uuid" names the copy of its target and the new uuid written in it
			Matcher href = Pattern.compile("href=\"([^\"#]*)#([^\"]*)\"").matcher(text);
			for (; href.find(); hrefs++)
			{
				// The href path is resolved beside the copy and normalized, so ../ segments climb
				// from the copy's folder. The target file must contain the uuid written after the
				// #.
				assertTrue(Files.readString(dir.resolve(copy).resolveSibling(href.group(1)).normalize()).contains(href.group(2)), copy + ": " + href.group());
			}
		}
		// hrefs counts across all copies; the workspace holds five such links, so losing or adding
		// one fails here.
		assertEquals(5, hrefs);
	}

	@Test
	void aRuleJsonGivesItsBrlRule(@TempDir Path dir) throws Exception
	{
		String json = "src/test/resources/odm/rule.json";
		// The rule is built from the JSON alone, and the expected text pins its name, uuid, locale
		// and CDATA definition.
		assertEquals(0, TaskRunner.run(GenerateOdmRuleImpl.class.getName(), json, dir.resolve("rule.brl").toString(), "source-path=" + json));
		assertEquals("""
				<?xml version="1.0" encoding="UTF-8"?>
				<ilog.rules.studio.model.brl:ActionRule xmi:version="2.0" xmlns:ilog.rules.studio.model.brl="http://ilog.rules.studio/model/brl.ecore" xmlns:xmi="http://www.omg.org/XMI">
				    <name>adult services</name>
				    <uuid>5b0e9a3c-7c1d-4c3e-9f0a-2d6b8e4f1a27</uuid>
				    <locale>en_US</locale>
				    <definition><![CDATA[if
				    the age of the person is at least 18
				then
				    set the type of the service to "adult" ;]]></definition>
				</ilog.rules.studio.model.brl:ActionRule>
				""", Files.readString(dir.resolve("rule.brl")));
	}

	/** The emitter types, named as in ODMEmitter<type>, RuleEmissionContent.set<type>File; a type is its extension or "dot" and it. */
	static final List<String> TYPES = List.of("DotProject", "DotRuleProject", "DotRulePackage", "Brl", "Var", "Dep", "Dop", "Rfl", "Bom", "Voc", "B2Xa");

	/** The text, read under the name by the emitter of the name's type, then emitted again. */
	static String readAndEmit(String name, String text) throws Exception
	{
		// The extension is the text after the final dot, so ".project" gives "project" and
		// "model.b2xa" gives "b2xa".
		String ext = StringUtils.substringAfterLast(name, ".");
		// Matching ignores case and also tries a "dot" prefix, so "project" finds DotProject and
		// "b2xa" finds B2Xa. An extension that matches no type makes get() throw
		// NoSuchElementException.
		String type = TYPES.stream().filter(t -> t.equalsIgnoreCase(ext) || t.equalsIgnoreCase("dot" + ext)).findFirst().get();
		// The package segment is the lower-cased type and the class name keeps its case, for
		// example filetype.b2xa.ODMEmitterB2Xa.
		Class<?> emitterClass = Class.forName("com.midadex.business.rules.emitter.odm.filetype." + type.toLowerCase() + ".ODMEmitter" + type);
		// Each emitter must have a public no-argument constructor.
		Object emitter = emitterClass.getConstructor().newInstance();
		FileDescription fd = ((IODMEmitter) emitter).extractMetaData(name, StreamUtilities.stringToInputStream(text));
		RuleEmissionContent rec = new RuleEmissionContent();
		// getMethod matches parameter types exactly, so the setter must be declared with the
		// description's runtime class.
		RuleEmissionContent.class.getMethod("set" + type + "File", fd.getClass()).invoke(rec, fd);
		StringWriter out = new StringWriter();
		emitterClass.getMethod("emit", RuleEmissionContent.class, PrintWriter.class).invoke(emitter, rec, new PrintWriter(out));
		return out.toString();
	}

	/** Each reference file, read by the emitter of its type, is emitted again as the same text. */
	@ParameterizedTest
	@MethodSource("samples")
	void aReferenceFileReadAndEmittedGivesTheSameText(String sample) throws Exception
	{
		String text = Files.readString(Path.of(WORKSPACE, sample));
		// Equality covers every character, whitespace and line ends included.
		assertEquals(text, readAndEmit(sample, text));
	}

	/**
	 * So is a file with escaped markup in its texts and attributes, a task with both actions and a
	 * rule list, or BOM members typed by a name holding "class" or with a domain, a class and
	 * properties; it is kept out of the metadata of the reference files.
	 */
	@ParameterizedTest
	@ValueSource(strings = { "claim.bom", "claim.brl", "claim.dep", "claim.rfl" })
	void aFileWithMarkupOrMixedMembersReadAndEmittedGivesTheSameText(String file) throws Exception
	{
		String name = "round-trip/" + file;
		String text = Files.readString(Path.of("src/test/resources/odm", name));
		String emitted = readAndEmit(name, text);
		// The entry is removed before the assertion, so a failed comparison still leaves the
		// shared map as it was.
		ODMEmitterBase.getInstance().getMap().remove(name);
		assertEquals(text, emitted);
	}

	/**
	 * A mapped project renames the path of each of its files and the project segment of a reference,
	 * and a dop without a variable set or a ruleflow is mapped and written again.
	 */
	@Test
	void aProjectMapperRenamesPathsAndTheProjectOfReferences() throws Exception
	{
		ProjectMapper pm = new ProjectMapper();
		// Each call records an old path, a new path, an old uuid and a new uuid.
		pm.modifyNameAndUUID("rules/rules/vars.var", "new/rules/vars.var", "1", "2");
		pm.modifyNameAndUUID("rules/.ruleproject", "new/.ruleproject", "3", "4");
		pm.modifyNameAndUUID("rules/check.dop", "new/check.dop", "5", "6");
		assertEquals("new/rules/vars.var", pm.getNewFilePath("rules/rules/vars.var"));
		// The relative prefix ../../ is kept while the path and uuid are mapped:
		// rules/rules/vars.var#1 becomes new/rules/vars.var#2.
		assertEquals("../../new/rules/vars.var#2", ODMUtilities.mapToNewState("../../rules/rules/vars.var#1", pm));
		String dop = """
				<?xml version="1.0" encoding="UTF-8"?>
				<com.ibm.rules.studio.model.decisionservice:Operation usingRuleflow="false" xmi:version="2.0" xmlns:com.ibm.rules.studio.model.decisionservice="http://com.ibm.rules.studio/model/decisionservice.ecore" xmlns:xmi="http://www.omg.org/XMI" xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance">
				    <name>check</name>
				    <uuid>5</uuid>
				    <referencedVariables direction="IN" variableName="claim" variableSetName="vars"/>
				    <extractor name="Default Extractor" validator="Default Validator" xsi:type="ilog.rules.studio.model.query.extractor:QueryExtractor"/>
				    <targetRuleProject href="../.ruleproject#3"/>
				</com.ibm.rules.studio.model.decisionservice:Operation>
				""";
		DopFileDescription fd = (DopFileDescription) new ODMEmitterDop().extractMetaData("rules/check.dop", StreamUtilities.stringToInputStream(dop));
		// Removed right after reading, as in the round-trip test, so the shared map keeps only
		// reference files.
		ODMEmitterBase.getInstance().getMap().remove("rules/check.dop");
		// The description rewrites its own uuid and references through the mapper before it is
		// emitted.
		fd.modifyNameAndUUID(pm);
		RuleEmissionContent rec = new RuleEmissionContent();
		rec.setDopFile(fd);
		StringWriter out = new StringWriter();
		new ODMEmitterDop().emit(rec, new PrintWriter(out));
		// Only the uuid text (5 to 6) and the href's uuid (3 to 4) differ; the relative path
		// ../.ruleproject is written unchanged.
		assertEquals(dop.replace(">5<", ">6<").replace("#3", "#4"), out.toString());
	}
}
