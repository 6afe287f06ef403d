/*
 * Holds the metadata read from one rule-project descriptor and feeds it back out. The parser in
 * ODMEmitterDotRuleProject fills the root attributes through the setters and builds the path and
 * model-folder trees through addPath and addModelFolders. The emitter reads the same data back
 * through the getters and the *Attribute methods, which wrap each value with
 * GenerationUtils.getAtttibuteInsert so it can be spliced into the root tag. generateHtml renders
 * the data as name/value rows, and modifyOtherNameAndUUID rewrites project references inside
 * entries when projects are renamed.
 */
package com.midadex.business.rules.emitter.odm.filetype.dotruleproject;

import com.google.gson.annotations.Expose;
import com.midadex.business.rules.emitter.odm.constants.ODMConstants;
import com.midadex.business.rules.emitter.odm.content.base.FileDescription;
import com.midadex.business.rules.emitter.odm.content.base.ProjectMapper;
import com.midadex.business.rules.emitter.odm.utils.ODMUtilities;
import com.midadex.framework.generation.utils.GenerationUtils;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlTable;
import com.midadex.framework.log.CoreLogger;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DotRuleProjectFileDescription extends FileDescription implements ODMConstants
{
    /**
     * The four root attributes are kept as the raw strings read from the file, are null when
     * absent, and are written back unchanged.
     */
    @Expose
    private String isADecisionService;

    @Expose
    private String migrationFlag;

    @Expose
    private String migratedToOperationId;

    @Expose
    private String buildMode;

    /**
     * Final, so the list object stays fixed for the life of the description. getOdmPaths hands out
     * this live list, and paths are added through addPath.
     */
    @Expose
    private final List<Paths> odmPaths = new ArrayList<Paths>();

    /**
     * Unlike odmPaths, this list can be replaced as a whole through setModelFoldersList.
     */
    @Expose
    private List<ModelFolders> modelFoldersList = new ArrayList<ModelFolders>();

    @Override
    public void generateHtml(HtmlRoot html, HtmlTable table)
    {
        // Superclass rows come first, then the four root attributes, then a titled block for each
        // path and each model folder in insertion order.
        super.generateHtml(html, table);
        table.addNameValuePair("isADecisionService", isADecisionService);
        table.addNameValuePair("migrationFlag", migrationFlag);
        table.addNameValuePair("migratedToOperationId", migratedToOperationId);
        table.addNameValuePair("buildMode", buildMode);
        for (Paths paths : odmPaths)
        {
            table.addRowTitle(table, "BlanchedAlmond", "2", "Paths");
            paths.generateHtml(html, table);
        }
        for (ModelFolders modelFolders : modelFoldersList)
        {
            table.addRowTitle(table, "BlanchedAlmond", "2", "Model Folders");
            modelFolders.generateHtml(html, table);
        }
    }

    public void setMigratedToOperationId(String migratedToOperationId)
    {
        this.migratedToOperationId = migratedToOperationId;
    }

    public String getMigratedToOperationId()
    {
        return migratedToOperationId;
    }

    public DotRuleProjectFileDescription(String filePath, String fileName, String uuid)
    {
        super(filePath, fileName, uuid);
    }

    /**
     * Creates the path and appends it, so emission order follows call order. It returns the path
     * so the caller can set its xsi type and add entries.
     */
    public Paths addPath(String type, String pathId)
    {
        Paths odmPath = new Paths(type, pathId);
        this.odmPaths.add(odmPath);
        return odmPath;
    }

    public List<Paths> getOdmPaths()
    {
        return odmPaths;
    }

    public String getIsADecisionService()
    {
        return isADecisionService;
    }

    public String getMigrationFlag()
    {
        return migrationFlag;
    }

    public void setMigrationFlag(String migrationFlag)
    {
        this.migrationFlag = migrationFlag;
    }

    public void setIsADecisionService(String isADecisionService)
    {
        this.isADecisionService = isADecisionService;
    }

    public String getIsADecisionServiceAttribute()
    {
        return GenerationUtils.getAtttibuteInsert("isADecisionService", this.isADecisionService);
    }

    public String getMigrationFlagAttribute()
    {
        return GenerationUtils.getAtttibuteInsert("migrationFlag", this.migrationFlag);
    }

    public List<ModelFolders> getModelFoldersList()
    {
        return modelFoldersList;
    }

    public ModelFolders addModelFolders(String name, String type)
    {
        ModelFolders modelFolders = new ModelFolders(name, type);
        this.modelFoldersList.add(modelFolders);
        return modelFolders;
    }

    /**
     * The attribute name is capitalised here to match the name the parser reads, so the value
     * round-trips.
     */
    public String getMigratedToOperationIdAttribute()
    {
        return GenerationUtils.getAtttibuteInsert("MigratedToOperationId", this.migratedToOperationId);
    }

    public String getBuildModeAttribute()
    {
        return GenerationUtils.getAtttibuteInsert("buildMode", this.buildMode);
    }

    public String getBuildMode()
    {
        return buildMode;
    }

    public void setBuildMode(String buildMode)
    {
        this.buildMode = buildMode;
    }

    public void setModelFoldersList(List<ModelFolders> modelFoldersList)
    {
        this.modelFoldersList = modelFoldersList;
    }

    @Override
    protected void modifyOtherNameAndUUID(ProjectMapper pm)
    {
        // The superclass renaming runs first. Then the project references in every entry of every
        // path are remapped.
        super.modifyOtherNameAndUUID(pm);

        for (Paths paths : odmPaths)
        {
            for (Entries entries : paths.getEntries())
            {   
                String existingHref = entries.getRuleProjectHref();
                if (existingHref != null)
                {
                    // A null result means the mapper has no new state for this href. The old href
                    // is left in place and an error is logged instead of stopping the rename.
                    String newHref = ODMUtilities.mapToNewState(existingHref, pm);
                    if (newHref != null)
                    {
                        entries.setRuleProjectHref(newHref);
                    }
                    else
                    {
                        CoreLogger.showError("Unable to map UUID", existingHref);
                    }
                }
                String existingUrl = entries.getUrl();
                // Only URLs of the form protocol:/target are remapped. Anything without ":/"
                // passes through untouched.
                if (existingUrl != null && existingUrl.contains(":/"))
                {
                    // Both splits use the first ":/". For "proj:/Old" the protocol is "proj" and
                    // the target is "Old". If getNewProjectName("Old") returns "New", the URL
                    // becomes "proj:/New". If it returns null, the URL stays as it was and nothing
                    // is logged.
                    String protocol = StringUtils.substringBefore(existingUrl,":/");
                    String existingTarget = StringUtils.substringAfter(existingUrl,":/");
                    String newTarget = pm.getNewProjectName(existingTarget);
                    if (newTarget != null)
                    {
                        entries.setUrl(protocol + ":/" + newTarget);
                    }
                }
             }
        }
    }
}
