/*
 * Reads and writes project-description XML (name, referenced projects, build spec and natures),
 * though the class is bound to the .classpath extension. extractMetaData parses the stream into a
 * DotProjectFileDescription, fills its project, nature and build-command lists, and registers it
 * in the shared ODMEmitterBase instance under the file name. emit takes the description held by
 * the RuleEmissionContent and prints the text that emitDotProject builds from those lists.
 */
package com.midadex.business.rules.emitter.odm.filetype.dotclasspath;

import com.midadex.business.rules.emitter.odm.constants.ODMConstants;
import com.midadex.business.rules.emitter.odm.content.base.FileDescription;
import com.midadex.business.rules.emitter.odm.content.base.IODMEmitter;
import com.midadex.business.rules.emitter.odm.content.base.RuleEmissionContent;
import com.midadex.business.rules.emitter.odm.filetype.dotproject.DotProjectFileDescription;
import com.midadex.business.rules.emitter.odm.generated.ODMEmitterBase;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;

import java.io.InputStream;
import java.io.PrintWriter;

/**
 * Emitter for .classpath files. Metadata is read and written in the same
 * project description layout as .project files.
 */
public class ODMEmitterDotClasspath implements IODMEmitter, ODMConstants {

	public void emit(RuleEmissionContent rec, PrintWriter out) {
		out.print(emitDotProject(rec.getDotProjectFile()));
	}

	@Override
	public FileDescription extractMetaData(String fileName, InputStream is) {
		ASTDocument dom = new ASTDocument(is);

		// The first name element in document order is used; in the layout emitDotProject writes,
		// the top-level project name comes before the build-command names.
		String name = dom.getFirstDescendantOrSelf("name").getTextValue();
		String path = fileName;
		// No uuid is read for this file type, so null is passed.
		final DotProjectFileDescription df = new DotProjectFileDescription(
				path, name, null);

		dom.getDescendantsOrSelf("project").process(new ASTCustomProcessor() {
			public void process(ASTElement elem) {
				df.addProject(elem.getTextValue());
			}
		});

		dom.getDescendantsOrSelf("nature").process(new ASTCustomProcessor() {
			public void process(ASTElement elem) {
				df.addNature(elem.getTextValue());
			}
		});

		// Only name children reached through buildCommand elements become build commands, so the
		// top-level name element is not added again here.
		dom.getDescendantsOrSelf("buildCommand").getFirstChild("name")
				.process(new ASTCustomProcessor() {
					public void process(ASTElement elem) {
						df.addBuildCommand(elem.getTextValue());
					}
				});

		ODMEmitterBase.getInstance().addMetadata(fileName, df);
		return df;
	}

	private String emitDotProject(DotProjectFileDescription dotProject) {
		StringBuffer sb = new StringBuffer();
		String fileNameWithoutExtension = dotProject
				.getFileNameWithoutExtension();

		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<projectDescription>\n");
		sb.append("    <name>" + fileNameWithoutExtension + "</name>\n");
		sb.append("    <comment/>\n");
		// With no referenced projects a self-closing tag is written, so an empty list gives
		// "<projects/>"; the natures section below always gets an open and close pair, even when
		// empty.
		if (!dotProject.getProjects().isEmpty()) {
			sb.append("    <projects>\n");
			for (String project : dotProject.getProjects()) {
				sb.append("        <project>" + project + "</project>\n");
			}
			sb.append("    </projects>\n");
		} else {
			sb.append("    <projects/>\n");
		}
		sb.append("    <buildSpec>\n");
		sb.append("        <buildCommand>\n");
		// All build command names go into one buildCommand element that shares a single arguments
		// tag.
		for (String buildCommands : dotProject.getBuildCommands()) {
			sb.append("            <name>" + buildCommands + "</name>\n");
		}
		sb.append("            <arguments/>\n");
		sb.append("        </buildCommand>\n");	
		sb.append("    </buildSpec>\n");	
		sb.append("    <natures>\n");
		for (String nature : dotProject.getNatures()) {
			sb.append("        <nature>" + nature + "</nature>\n");
		}
		sb.append("    </natures>\n");
		sb.append("</projectDescription>\n");

		return sb.toString();
	}

	public static String getFileExtension() {
		return ".classpath";
	}
}
