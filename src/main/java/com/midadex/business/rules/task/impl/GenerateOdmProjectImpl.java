/*
 * Clones the four reference ODM rule projects named by parameters reference-project-1 to
 * reference-project-4 into renamed generated projects, writing each file through an emitter chosen
 * by its description type. A first pass over all four projects fills one shared ProjectMapper with
 * each file's old and new path and its old UUID paired with a new random one. A second pass has
 * each FileDescription rewrite its names and UUIDs from that mapper, then emits it to a named
 * writer under target-path. The second pass begins only after the first has covered all four
 * projects, so the mapper is complete before any rewrite.
 */
package com.midadex.business.rules.task.impl;

import com.midadex.business.rules.emitter.odm.content.base.FileDescription;
import com.midadex.business.rules.emitter.odm.content.base.ProjectMapper;
import com.midadex.business.rules.emitter.odm.content.base.ReferenceProject;
import com.midadex.business.rules.emitter.odm.content.base.RuleEmissionContent;
import com.midadex.business.rules.emitter.odm.filetype.b2xa.B2XaFileDescription;
import com.midadex.business.rules.emitter.odm.filetype.b2xa.ODMEmitterB2Xa;
import com.midadex.business.rules.emitter.odm.filetype.bom.BomFileDescription;
import com.midadex.business.rules.emitter.odm.filetype.bom.ODMEmitterBom;
import com.midadex.business.rules.emitter.odm.filetype.brl.BrlFileDescription;
import com.midadex.business.rules.emitter.odm.filetype.brl.ODMEmitterBrl;
import com.midadex.business.rules.emitter.odm.filetype.dep.DepFileDescription;
import com.midadex.business.rules.emitter.odm.filetype.dep.ODMEmitterDep;
import com.midadex.business.rules.emitter.odm.filetype.dop.DopFileDescription;
import com.midadex.business.rules.emitter.odm.filetype.dop.ODMEmitterDop;
import com.midadex.business.rules.emitter.odm.filetype.dotproject.DotProjectFileDescription;
import com.midadex.business.rules.emitter.odm.filetype.dotproject.ODMEmitterDotProject;
import com.midadex.business.rules.emitter.odm.filetype.dotrulepackage.DotRulePackageFileDescription;
import com.midadex.business.rules.emitter.odm.filetype.dotrulepackage.ODMEmitterDotRulePackage;
import com.midadex.business.rules.emitter.odm.filetype.dotruleproject.DotRuleProjectFileDescription;
import com.midadex.business.rules.emitter.odm.filetype.dotruleproject.ODMEmitterDotRuleProject;
import com.midadex.business.rules.emitter.odm.filetype.rfl.ODMEmitterRfl;
import com.midadex.business.rules.emitter.odm.filetype.rfl.RflFileDescription;
import com.midadex.business.rules.emitter.odm.filetype.var.ODMEmitterVar;
import com.midadex.business.rules.emitter.odm.filetype.var.VarFileDescription;
import com.midadex.business.rules.emitter.odm.filetype.voc.ODMEmitterVoc;
import com.midadex.business.rules.emitter.odm.filetype.voc.VocFileDescription;
import com.midadex.business.rules.emitter.odm.generated.ODMEmitterBase;
import com.midadex.business.rules.emitter.odm.generated.ODMEmitterRoot;
import com.midadex.business.rules.emitter.odm.generated.ODMTestVariables;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.container.ColumnData;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.io.PrintWriter;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

/**
 * Creates an ODM Rule Project.
 */
public class GenerateOdmProjectImpl implements CoreConstants, IStandaloneTask, ODMTestVariables {

    /**
     * Build ODM Rule Projects from reference ODM Rule Projects.
     *  
     * @param support
     *     The interface for reading data and writing data.
     */
    @Override
    public TaskStatus execute(ITaskSupport support) throws Exception {
        ColumnData cd = support.getOrCreateSupplementalJsonSource("source-json", ColumnData.class);
        ODMEmitterBase odmBase = ODMEmitterBase.getInstance();
        // Called before the reference projects are loaded through odmBase, and once per execute
        // call.
        ODMEmitterRoot.buildInitalContent();

        // Build a list of Reference Projects
        ReferenceProject ruleProject = odmBase.getProjectMap(support.getParameterValue("reference-project-1"));
        // Both passes below process the four reference projects in this same order: rule,
        // ruleflow, BOM, XOM.
        ReferenceProject ruleFlowProject = odmBase.getProjectMap(support.getParameterValue("reference-project-2"));
        ReferenceProject ruleBomProject = odmBase.getProjectMap(support.getParameterValue("reference-project-3"));
        ReferenceProject ruleXomProject = odmBase.getProjectMap(support.getParameterValue("reference-project-4"));

        // Set the names of the destination projects
        ruleProject.setProjectName("generated-rule-project");
        // Each name set here becomes the first path segment of that project's output files and of
        // the new paths stored in the mapper.
        ruleFlowProject.setProjectName("generated-ruleflow-project");
        ruleBomProject.setProjectName("generated-bom-project");
        ruleXomProject.setProjectName("generated-xom-project");
        
        // Create the ProjectMapping
        ProjectMapper pm = new ProjectMapper();
        // iterate over the projects to build the mapping
        for (ReferenceProject project : new ReferenceProject[] {ruleProject, ruleFlowProject, ruleBomProject, ruleXomProject}) {
            // Keys of this map are the reference file paths, and each value describes the file at
            // that path.
            Map<String, FileDescription> mapReference = project.getMap();
            // iterate over the files in the project and accumulate information for the ProjectMapper
            for (String filePath : mapReference.keySet()) {
                FileDescription fd = mapReference.get(filePath);
                // create the new filePath with the new project name
                String newFilePath = project.getProjectName()+"/"+StringUtils.substringAfter(fd.getFilePath(), "/");
                // Construct a new UUID
                String newUUID = UUID.randomUUID().toString();
                // The old path passed on is the map key. The new path keeps everything after the
                // first slash of fd.getFilePath(), so "ref/rules/a.brl" becomes
                // "generated-rule-project/rules/a.brl", and a path with no slash leaves only
                // "generated-rule-project/". Every file gets its own random UUID, so two runs give
                // different UUIDs for the same reference file.
                pm.modifyNameAndUUID(filePath, newFilePath, fd.getUUID(), newUUID);
            }
        }

        // iterate over the projects to generate the files
        for (ReferenceProject project : new ReferenceProject[] {ruleProject, ruleFlowProject, ruleBomProject, ruleXomProject}) {
            // From here on, the mapper holds entries for every file of all four projects.
            Map<String, FileDescription> mapReference = project.getMap();
            // iterate over the files in the project and generate the file
            for (String fileName : mapReference.keySet()) {
                FileDescription fd = mapReference.get(fileName);
                // Built from the map key with the same prefix replacement as the first pass, so
                // "ref/rules/a.brl" again becomes "generated-rule-project/rules/a.brl".
                String newFilePath = project.getProjectName()+"/"+StringUtils.substringAfter(fileName,"/");
                // A fresh content object is made for each file, so only the one setter called
                // below is filled when the emitter runs.
                RuleEmissionContent rec = new RuleEmissionContent();
                // The writer is requested before the type is checked, so even a file of an
                // unhandled type gets a writer for its new path.
                PrintWriter out = support.getNamedSupplementalPrintWriter("target-path", newFilePath);
                // Must stay after the first pass; calling it during that pass would let a file see
                // only the mappings gathered so far.
                fd.modifyNameAndUUID(pm); // update the FileDescription with new UUID and Names
                // The branches are tested in order and the first matching instanceof wins, so a
                // description type that subclassed another would go to whichever branch comes
                // first. Each branch pairs one setter on rec with the matching emitter writing to
                // out.
                if (fd instanceof DotRuleProjectFileDescription) {
                    ODMEmitterDotRuleProject odmEmitter = new ODMEmitterDotRuleProject();
                    rec.setDotRuleProjectFile((DotRuleProjectFileDescription)fd);
                    odmEmitter.emit(rec, out);
                } else if (fd instanceof DotProjectFileDescription) {
                    ODMEmitterDotProject odmEmitter = new ODMEmitterDotProject();
                    rec.setDotProjectFile((DotProjectFileDescription)fd);
                    odmEmitter.emit(rec, out);
                } else if (fd instanceof DotRulePackageFileDescription) {
                    ODMEmitterDotRulePackage odmEmitter = new ODMEmitterDotRulePackage();
                    rec.setDotRulePackageFile((DotRulePackageFileDescription)fd);
                    odmEmitter.emit(rec, out);
                } else if (fd instanceof DopFileDescription) {
                    ODMEmitterDop odmEmitter = new ODMEmitterDop();
                    rec.setDopFile((DopFileDescription)fd);
                    odmEmitter.emit(rec, out);
                } else if (fd instanceof DepFileDescription) {
                    ODMEmitterDep odmEmitter = new ODMEmitterDep();
                    rec.setDepFile((DepFileDescription)fd);
                    odmEmitter.emit(rec, out);
                } else if (fd instanceof VarFileDescription) {
                    ODMEmitterVar odmEmitter = new ODMEmitterVar();
                    rec.setVarFile((VarFileDescription)fd);
                    odmEmitter.emit(rec, out);
                } else if (fd instanceof BrlFileDescription) {
                    ODMEmitterBrl odmEmitter = new ODMEmitterBrl();
                    rec.setBrlFile((BrlFileDescription)fd);
                    odmEmitter.emit(rec, out);
                } else if (fd instanceof RflFileDescription) {
                    ODMEmitterRfl odmEmitter = new ODMEmitterRfl();
                    rec.setRflFile((RflFileDescription)fd);
                    odmEmitter.emit(rec, out);
                } else if (fd instanceof B2XaFileDescription) {
                    ODMEmitterB2Xa odmEmitter = new ODMEmitterB2Xa();
                    rec.setB2XaFile((B2XaFileDescription)fd);
                    odmEmitter.emit(rec, out);
                } else if (fd instanceof BomFileDescription) {
                    ODMEmitterBom odmEmitter = new ODMEmitterBom();
                    rec.setBomFile((BomFileDescription)fd);
                    odmEmitter.emit(rec, out);
                } else if (fd instanceof VocFileDescription) {
                    ODMEmitterVoc odmEmitter = new ODMEmitterVoc();
                    rec.setVocFile((VocFileDescription)fd);
                    odmEmitter.emit(rec, out);
                } else {
                    // Unhandled description types are logged by class name and skipped, and the
                    // loop moves on to the next file.
                    CoreLogger.showError("Unprocessed FileDescription", fd.getClass().getName());
                }
                
            }
        }
        // A plain TaskStatus is returned whether or not any file was unhandled.
        return new TaskStatus();
    }

    @Override
    public boolean isRunOnce() {
        return false;
    }

    @Override
    public boolean isAlwaysExecute() {
        return false;
    }

}
