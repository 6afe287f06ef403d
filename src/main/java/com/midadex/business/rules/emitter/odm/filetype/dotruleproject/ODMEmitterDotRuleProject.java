/*
 * Reads and writes rule-project descriptor files. extractMetaData parses the XML stream into a
 * DotRuleProjectFileDescription, registers it with ODMEmitterBase, and fills in its root
 * attributes, its paths with their entries, and its model folders. emit turns such a description
 * back into descriptor XML, and the PrintWriter overload writes the description held by a
 * RuleEmissionContent. The element order, attribute names and self-closing rules in emit mirror
 * what extractMetaData reads, so a parsed file can be emitted again.
 */
package com.midadex.business.rules.emitter.odm.filetype.dotruleproject;

import com.midadex.business.rules.emitter.odm.constants.ODMConstants;
import com.midadex.business.rules.emitter.odm.content.base.FileDescription;
import com.midadex.business.rules.emitter.odm.content.base.IODMEmitter;
import com.midadex.business.rules.emitter.odm.content.base.RuleEmissionContent;
import com.midadex.business.rules.emitter.odm.generated.ODMEmitterBase;
import com.midadex.business.rules.emitter.odm.utils.ODMUtilities;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;

import java.io.InputStream;
import java.io.PrintWriter;

public class ODMEmitterDotRuleProject implements IODMEmitter, ODMConstants
{

    public ODMEmitterDotRuleProject()
    {

    }

    public void emit(RuleEmissionContent rec, PrintWriter out)
    {
        // Writes the whole document in one print without flushing. Flushing and closing are left
        // to the owner of the writer.
        out.print(emit(rec.getDotRuleProjectFile()));
    }

    @Override
    public FileDescription extractMetaData(String fileName, InputStream is)
    {
        // Transform in Dom
        ASTDocument dom = new ASTDocument(is);
        ASTElement root = dom.getDocumentElement();

        // The text of the descriptor's name child becomes the description's file name, and the
        // file name passed in becomes its file path.
        String name = root.getFirstChild("name").getTextValue();
        String path = fileName;

        String uuid;

        // When the uuid element is missing the uuid stays null, and emit later writes it as an
        // empty uuid element.
        if (root.hasChild("uuid"))
        {
            uuid = root.getFirstChild("uuid").getTextValueIfPresent();
        }
        else
        {
            uuid = null;
        }
        final DotRuleProjectFileDescription df = new DotRuleProjectFileDescription(path, name, uuid);

        // Namespaces declared in the parsed document are copied onto the description before the
        // attributes are read.
        ODMUtilities.extractNamespaces(dom, df);

        df.setBuildMode(root.getAttributeIfPresent("buildMode"));
        df.setMigratedToOperationId(root.getAttributeIfPresent("MigratedToOperationId"));
        df.setIsADecisionService(root.getAttributeIfPresent("isADecisionService"));
        df.setMigrationFlag(root.getAttributeIfPresent("migrationFlag"));

        // The description is registered under the file name before its paths and model folders are
        // added below.
        ODMEmitterBase.getInstance().addMetadata(fileName, df);

        // Each paths element becomes one Paths, in document order, and its entries children are
        // attached to it in turn.
        root.getChildren("paths").process(new ASTCustomProcessor(){

            @Override
            public void process(ASTElement elem)
            {
                String type = elem.getAttributeIfPresent("type");
                String pathId = elem.getAttributeIfPresent("pathID");
                String xsiType = elem.getAttributeIfPresent("xsi:type");
                // The path is created with the type attribute, then setType replaces that value
                // with xsi:type, so xsi:type is the value the emitter writes back.
                final Paths paths = df.addPath(type, pathId);
                paths.setType(xsiType);
                paths.setPathEntriesModified(elem.getAttributeIfPresent("pathEntriesModified"));
                elem.getChildren("entries").process(new ASTCustomProcessor()
                {
                    public void process(ASTElement elem)
                    {
                        String entryType = elem.getAttributeIfPresent("xsi:type");
                        String entryName = elem.getAttributeIfPresent("name");
                        String url = elem.getAttributeIfPresent("url");
                        String kind = elem.getAttributeIfPresent("kind");
                        String exported = elem.getAttributeIfPresent("exported");
                        String origin = elem.getAttributeIfPresent("origin");
                        Entries entry = paths.addEntries(entryType, entryName, url, kind, exported, origin);
                        // Only the first ruleProject child is kept. With no such child, the
                        // entry's href stays null.
                        ASTElement ruleProject = elem.getFirstChild("ruleProject");
                        if (ruleProject != null)
                        {
                            entry.addRuleProject(ruleProject.getAttributeIfPresent("href"));
                        }
                    }
                });
            }
        });

        root.getChildren("modelFolders").process(new ASTCustomProcessor(){

            @Override
            public void process(ASTElement elem)
            {
                // A model folder takes its name from its name child element, not from an
                // attribute.
                String name = elem.getFirstChild("name").getTextValue();
                String type = elem.getAttributeIfPresent("xsi:type");
                df.addModelFolders(name, type);
            }
        });

        return df;
    }

    public String emit(DotRuleProjectFileDescription dotRuleProject)
    {
        StringBuffer sb = new StringBuffer();

        String xmlPathsTerminator;
        String xmlEntriesTerminator;

        // File Header
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        // The root attributes follow a fixed order, each fragment spliced straight after the
        // element name. The xmi version and the namespace declarations from addNamespace come
        // after them.
        sb.append("<ilog.rules.studio.model.base:RuleProject" + dotRuleProject.getMigratedToOperationIdAttribute()
                + dotRuleProject.getBuildModeAttribute() + dotRuleProject.getIsADecisionServiceAttribute()
                + dotRuleProject.getMigrationFlagAttribute() + " xmi:version=\"2.0\"" + addNamespace() + ">\n");

        // Root
        sb.append("    <name>" + dotRuleProject.getFileNameWithoutExtension() + "</name>\n");
        // The name written is the description's file name without its extension.
        if (dotRuleProject.getUUID() != null)
        {
            sb.append("    <uuid>" + dotRuleProject.getUUID() + "</uuid>\n");
        }
        else
        {
            sb.append("    <uuid/>\n");
        }
        // outputLocation and categories are always written with these fixed values, whatever the
        // parsed file held.
        sb.append("    <outputLocation>output</outputLocation>\n");

        sb.append("    <categories>any</categories>\n");

        for (Paths paths : dotRuleProject.getOdmPaths())
        {
            // A path with no entries is closed inline. A path with entries opens here and is
            // closed after its loop. For example, a path holding one entry without an href yields
            // an opening paths tag, one self-closing entries line and a closing paths line.
            boolean hasEntries = !(paths.getOdmEntries().isEmpty());

            if (hasEntries)
            {
                xmlPathsTerminator = ">";
            }
            else
            {
                xmlPathsTerminator = "/>";
            }

            sb.append("    <paths" + paths.getPathEntriesModifiedAttribute() + paths.getPathIdAttribute()
                    + paths.getTypeAttribute() + xmlPathsTerminator + "\n");

            for (Entries entries : paths.getEntries())
            {
                // The same rule applies one level down: an entry with an href gets an open tag, a
                // nested ruleProject element and an explicit close tag.
                boolean hasRuleProject = (entries.getRuleProjectHref() != null);
                if (hasRuleProject)
                {
                    xmlEntriesTerminator = ">";
                }
                else
                {
                    xmlEntriesTerminator = "/>";
                }

                sb.append("        <entries" + entries.getExportedAttribute() + entries.getKindAttribute()
                        + entries.getNameAttribute() + entries.getOriginAttribute() + entries.getUrlAttribute()
                        + entries.getTypeAttribute() + xmlEntriesTerminator + "\n");

                if (hasRuleProject)
                {
                    String ruleProjectHref = entries.getRuleProjectHref();
                    sb.append("            <ruleProject href=\"" + ruleProjectHref + "\"/>\n");
                    sb.append("        </entries>\n");
                }

            }
            if (hasEntries)
            {
                sb.append("    </paths>\n");
            }
        }
        // Each model folder is always written as an open tag with its xsi type, a name child and a
        // close tag.
        for (ModelFolders modelFolders : dotRuleProject.getModelFoldersList())
        {
            sb.append("    <modelFolders" + modelFolders.getTypeAttribute() + ">\n");
            sb.append("        <name>" + modelFolders.getName() + "</name>\n");
            sb.append("    </modelFolders>\n");
        }
        // File Footer
        sb.append("</ilog.rules.studio.model.base:RuleProject>\n");
        return sb.toString();
    }

    /**
     * Builds the namespace declarations for the root tag. It passes the buffer and each of eight
     * xmlns prefixes to ODMUtilities.addNamespace in a fixed order.
     */
    private String addNamespace()
    {
        StringBuffer sb = new StringBuffer();
        ODMUtilities.addNamespace(sb, "xmlns:com.ibm.rules.studio.model.decisionservice");
        ODMUtilities.addNamespace(sb, "xmlns:ilog.rules.studio.model.base");
        ODMUtilities.addNamespace(sb, "xmlns:ilog.rules.studio.model.bom");
        ODMUtilities.addNamespace(sb, "xmlns:ilog.rules.studio.model.query");
        ODMUtilities.addNamespace(sb, "xmlns:ilog.rules.studio.model.rule");
        ODMUtilities.addNamespace(sb, "xmlns:ilog.rules.studio.model.xom");
        ODMUtilities.addNamespace(sb, "xmlns:xmi");
        ODMUtilities.addNamespace(sb, "xmlns:xsi");
        return sb.toString();
    }
    /**
     * Static, so the descriptor extension can be read without an emitter instance.
     */
    public static String getFileExtension()
    {
        return ".ruleproject";
    }

}
