/*
 * Reads and writes .project XML files describing a project's name, referenced projects, build spec
 * and natures. extractMetaData parses the stream into a DotProjectFileDescription and registers it
 * in the shared ODMEmitterBase instance, keyed by the file name. emit prints the text
 * emitDotProject builds for the description the RuleEmissionContent holds. The
 * DotProjectFileDescription lists are the only link between reading and writing.
 */
package com.midadex.business.rules.emitter.odm.filetype.dotproject;

import com.midadex.business.rules.emitter.odm.constants.ODMConstants;
import com.midadex.business.rules.emitter.odm.content.base.FileDescription;
import com.midadex.business.rules.emitter.odm.content.base.IODMEmitter;
import com.midadex.business.rules.emitter.odm.content.base.RuleEmissionContent;
import com.midadex.business.rules.emitter.odm.generated.ODMEmitterBase;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;

import java.io.InputStream;
import java.io.PrintWriter;

/**
 * .project files are xml files that describe the creation and directory
 * structure of an eclipse project.
 */
public class ODMEmitterDotProject implements IODMEmitter, ODMConstants {

	public void emit(RuleEmissionContent rec, PrintWriter out) {
		out.print(emitDotProject(rec.getDotProjectFile()));
	}
	@Override
	public FileDescription extractMetaData(String fileName, InputStream is) {
		ASTDocument dom = new ASTDocument(is);

		// The first name element in document order is taken; in the written layout that is the
		// project name, which precedes the build-command names.
		String name = dom.getFirstDescendantOrSelf("name").getTextValue();
		String path = fileName;
		final DotProjectFileDescription df = new DotProjectFileDescription(
				path, name, null);

		// Only project elements match, not the enclosing projects element, so each listed
		// reference becomes one entry.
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

		// Build commands come from name children of buildCommand elements, keeping them apart from
		// the top-level name.
		dom.getDescendantsOrSelf("buildCommand").getFirstChild("name")
				.process(new ASTCustomProcessor() {
					public void process(ASTElement elem) {
						df.addBuildCommand(elem.getTextValue());
					}
				});

		ODMEmitterBase.getInstance().addMetadata(fileName, df);
		return df;
	}
	/**
	 * The name element is filled from getFileNameWithoutExtension of the description, and the
	 * sections are written in a fixed order: name, comment, projects, buildSpec, natures.
	 */
	private String emitDotProject(DotProjectFileDescription dotProject) {
		StringBuffer sb = new StringBuffer();
		String fileNameWithoutExtension = dotProject
				.getFileNameWithoutExtension();

		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<projectDescription>\n");
		sb.append("    <name>" + fileNameWithoutExtension + "</name>\n");
		sb.append("    <comment/>\n");
		// An empty project list yields "<projects/>" instead of an empty open and close pair.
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
		// Every build command name lands in a single buildCommand element, followed by one shared
		// arguments tag.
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
		return ".project";
	}
}
