/*
 * Converts between a project-description XML document and a DotProjectFileDescription.
 * extractMetaData parses the input stream and collects the project name, referenced projects,
 * natures and build command names into a description. It then registers that description with the
 * shared ODMEmitterBase instance under the file name. emit takes the description held by a
 * RuleEmissionContent, rebuilds the XML as text through emitDotProject and prints it to the
 * writer.
 */
package com.midadex.business.rules.emitter.odm.filetype.dta;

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

public class ODMEmitterDta implements IODMEmitter, ODMConstants {

	/** 
	 * Perform the emission to the given printwriter
	 * @param rec the emission content
	 * @param out the write stream to emit content
	 */
	public void emit(RuleEmissionContent rec, PrintWriter out) {
		// Only the DotProject part of the emission content is used here, and the whole document is
		// built as one string before it is printed.
		out.print(emitDotProject(rec.getDotProjectFile()));
	}

	

    @Override
    public FileDescription extractMetaData(String fileName, InputStream is) {
        
        ASTDocument dom = new ASTDocument(is);
        // Takes the first name element in document order. The project's own name has to come
        // before the names nested inside buildCommand elements, or one of those would be picked
        // instead.
        String name = dom.getFirstDescendantOrSelf("name").getTextValue();
        
        String path = fileName;
        // No UUID is passed for this file type.
        final DotProjectFileDescription df = new DotProjectFileDescription(path, name, null);
        
        dom.getDescendantsOrSelf("project").process(new ASTCustomProcessor() {
            @Override
            public void process(ASTElement elem) {
                df.addProject(elem.getTextValue());
            }});
        
        dom.getDescendantsOrSelf("nature").process(new ASTCustomProcessor() {
            @Override
            public void process(ASTElement elem) {
                df.addNature(elem.getTextValue());
            }});

        // Only name children under buildCommand elements are recorded; the arguments element is
        // not read.
        dom.getDescendantsOrSelf("buildCommand").getFirstChild("name").process(new ASTCustomProcessor() {
            @Override
            public void process(ASTElement elem) {
                df.addBuildCommand(elem.getTextValue());
            }});
        
        
        // Registration comes after every list is filled, so the registry receives the finished
        // description, and the same object is returned.
        ODMEmitterBase.getInstance().addMetadata(fileName, df);
        return df;
    }

	
    private String emitDotProject(DotProjectFileDescription dotProject) {
        StringBuffer sb = new StringBuffer();
        
        // The emitted name comes from the file name without its extension, not from the name
        // element that extractMetaData read.
        String fileNameWithoutExtension = dotProject.getFileNameWithoutExtension();
        
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<projectDescription>\n");
        sb.append("    <name>" + fileNameWithoutExtension + "</name>\n");
        sb.append("    <comment/>\n");
        
        // An empty projects list becomes a self-closing element, while natures below is always
        // written as an open and close pair, even with no entries.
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
        // Every build command name goes into one shared buildCommand element with a single empty
        // arguments element, not one buildCommand per name.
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
		return ".dta";
	}
	
}
