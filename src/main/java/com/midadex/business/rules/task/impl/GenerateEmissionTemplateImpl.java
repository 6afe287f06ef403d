/*
 * Turns ODM project files into Java source that rebuilds each file's text. Each file whose
 * extension is in the emitter set is parsed as XML, gets namespace declarations on its root chosen
 * by file type, and is serialized again. Every resulting line becomes an sb.append statement
 * inside a generated populate method, and that method is handed to the generator obtained through
 * getInstance. If parsing fails, the raw source lines are used instead. On the last file, the
 * content the generator has gathered is written to the "target-path" and "target-java-N" writers.
 * After that, the emitter's initial content is built, and HTML index pages plus one detail page
 * per mapped file are written.
 */
package com.midadex.business.rules.task.impl;

import com.midadex.business.rules.emitter.odm.constants.ODMConstants;
import com.midadex.business.rules.emitter.odm.content.base.FileDescription;
import com.midadex.business.rules.emitter.odm.filetype.b2xa.ODMEmitterB2Xa;
import com.midadex.business.rules.emitter.odm.filetype.bom.ODMEmitterBom;
import com.midadex.business.rules.emitter.odm.filetype.brl.ODMEmitterBrl;
import com.midadex.business.rules.emitter.odm.filetype.dep.ODMEmitterDep;
import com.midadex.business.rules.emitter.odm.filetype.dop.ODMEmitterDop;
import com.midadex.business.rules.emitter.odm.filetype.dotproject.ODMEmitterDotProject;
import com.midadex.business.rules.emitter.odm.filetype.dotrulepackage.ODMEmitterDotRulePackage;
import com.midadex.business.rules.emitter.odm.filetype.dotruleproject.ODMEmitterDotRuleProject;
import com.midadex.business.rules.emitter.odm.filetype.dta.ODMEmitterDta;
import com.midadex.business.rules.emitter.odm.filetype.rfl.ODMEmitterRfl;
import com.midadex.business.rules.emitter.odm.filetype.var.ODMEmitterVar;
import com.midadex.business.rules.emitter.odm.filetype.voc.ODMEmitterVoc;
import com.midadex.business.rules.emitter.odm.generated.ODMEmitterBase;
import com.midadex.business.rules.emitter.odm.generated.ODMEmitterRoot;
import com.midadex.business.rules.emitter.odm.generator.ODMUnitTestGenerator;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.html.HtmlBase;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlRow;
import com.midadex.framework.html.HtmlTable;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.schema.NameValuePair;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.utilities.StreamUtilities;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

public class GenerateEmissionTemplateImpl implements ODMConstants, IStandaloneTask {

    /**
     * Element names handed to the ASTDocument parser for every file; the set is static and is
     * filled once, when the class loads.
     */
    private static Set<String> cDataElements = new HashSet<String>();

    static {
        cDataElements.add("Conditions");
        cDataElements.add("Actions");
        cDataElements.add("value");
        cDataElements.add("definition");
        cDataElements.add("documentation");
        cDataElements.add("description");
    }

    public TaskStatus execute(final ITaskSupport support) throws Exception {
        final ODMEmitterBase base = ODMEmitterBase.getInstance();
        final ODMUnitTestGenerator outg = ODMUnitTestGenerator.getInstance();
        final Set<String> extensionsToScan = getExtensionsToExtract();
        final String fullPath = support.getSource().getFullPath();
        final String fullPathLc = fullPath.toLowerCase();
        // The root directory is lower-cased just like the full path, so the prefix lookup in
        // getProjectPath ignores case.
        final String rootDir = support.getParameterValue("source-text").toLowerCase();
        // An empty result means the root was not found in the path or nothing follows it, and in
        // that case the file is skipped.
        final String realFilePath = getProjectPath(fullPathLc, rootDir);
        if (!realFilePath.isEmpty()) {
            // The extension is everything after the first dot in the relative path: "rules/a.brl"
            // gives ".brl", but "rules/my.pkg/a.brl" gives ".pkg/a.brl" and is not scanned.
            final String extension = "." + StringUtils.substringAfter(realFilePath, ".").toLowerCase();
            if (extensionsToScan.contains(extension)) {
                CoreLogger.showStatus("Processing Selected File", fullPath);
                final StringWriter sw = new StringWriter();
                final PrintWriter out = new PrintWriter(sw);
                FileWalker fw;
                // Any failure while parsing or rewriting drops into the catch, which reads the
                // source stream again and emits the unmodified lines.
                try {
                    final ASTDocument dom = new ASTDocument(support.getSource().getStream(), cDataElements);
                    final ASTElement root = dom.getDocumentElement();
                    // Each case declares the prefixes that file type needs; addNamespace sets the
                    // attribute named by the prefix to the namespace the emitter base maps it to.
                    switch (extension) {
                    case ".ruleproject":
                        addNamespace(base, root, "xmlns:com.ibm.rules.studio.model.decisionservice");
                        addNamespace(base, root, "xmlns:ilog.rules.studio.model.base");
                        addNamespace(base, root, "xmlns:ilog.rules.studio.model.bom");
                        addNamespace(base, root, "xmlns:ilog.rules.studio.model.query");
                        addNamespace(base, root, "xmlns:ilog.rules.studio.model.rule");
                        addNamespace(base, root, "xmlns:ilog.rules.studio.model.xom");
                        addNamespace(base, root, "xmlns:xmi");
                        addNamespace(base, root, "xmlns:xsi");
                        break;
                    case ".rulepackage":
                        addNamespace(base, root, "xmlns:xmi");
                        addNamespace(base, root, "xmlns:ilog.rules.studio.model.base");
                        break;
                    case ".b2xa":
                        addNamespace(base, root, "xmlns:b2x");
                        addNamespace(base, root, "xmlns:xsi");
                        break;
                    case ".brl":
                        addNamespace(base, root, "xmlns:xmi");
                        addNamespace(base, root, "xmlns:ilog.rules.studio.model.brl");
                        break;
                    case ".dep":
                        addNamespace(base, root, "xmlns:xmi");
                        addNamespace(base, root, "xmlns:com.ibm.rules.studio.model.decisionservice");
                        break;
                    case ".dop":
                        addNamespace(base, root, "xmlns:xmi");
                        addNamespace(base, root, "xmlns:com.ibm.rules.studio.model.decisionservice");
                        break;
                    case ".rfl":
                        addNamespace(base, root, "xmlns:xmi");
                        addNamespace(base, root, "xmlns:ilog.rules.studio.model.ruleflow");
                        break;
                    case ".var":
                        addNamespace(base, root, "xmlns:xmi");
                        addNamespace(base, root, "xmlns:ilog.rules.studio.model.base");
                        break;
                    // These types get no added namespaces, and any other scanned extension is
                    // logged but still goes through serialization and emission below.
                    case ".project":
                    case ".bom":
                    case ".voc":
                        break;
                    default:
                        CoreLogger.showError("Unprocessed File Type", extension);
                        break;
                    }
                    // A Ruleflow element anywhere in the document, the root included, gets this
                    // default namespace.
                    final ASTElement ruleflow = dom.getFirstDescendantOrSelf("Ruleflow");
                    if (ruleflow != null) {
                        ruleflow.setAttribute("xmlns", "http://schemas.ilog.com/Rules/7.0/Ruleflow");
                    }
                    final String text = dom.serialize(true);
                    fw = new FileWalker(StreamUtilities.stringToInputStream(text));
                } catch (final Exception e) {
                    fw = new FileWalker(support.getSource().getStream());
                }
                // The constant-style name upper-cases the path, turns dots, slashes, hyphens and
                // spaces into underscores, and collapses doubled underscores in one pass. For
                // example "a/.b" becomes "A__B" and then "A_B", while three underscores in a row
                // would still leave two.
                final String name = realFilePath.toUpperCase().replaceAll("[\\./-]", "_").replace(" ", "_").replace("__", "_");
                // The generated method assigns name to filePath as a bare identifier, not as a
                // string literal.
                addTop(out, name);
                while (fw.hasNext()) {
                    String line = fw.next();
                    out.print("sb.append(\"");
                    // Backslashes are escaped before quotes, because doing it the other way round
                    // would double the backslashes just added: x = "a\b" correctly becomes x =
                    // \"a\\b\". Tabs become four spaces.
                    line = line.replace("\\", "\\\\").replace("\"", "\\\"").replace("\t", "    ");
                    out.print(line);
                    // Each statement ends its string literal with an escaped newline, so the
                    // rebuilt text keeps its line breaks.
                    out.println("\\n\");");
                }
                addBottom(out);
                // Both writers are flushed before the StringWriter's text is read.
                sw.flush();
                out.flush();
                // Content builds up in the generator across calls and is only read back in the
                // last-file block below.
                outg.appendContentODMEmitterBase(sw.toString(), name, realFilePath);
            }
        }
        // Runs once, after all files have added their content.
        if (support.isLastFile()) {
            support.getSupplementalPrintWriter("target-path").print(outg.getODMEmitterBaseContent());
            support.getSupplementalPrintWriter("target-java-1").print(outg.getODMTestVariablesContent());
            support.getSupplementalPrintWriter("target-java-2").print(outg.getDotRulePackage());
            support.getSupplementalPrintWriter("target-java-3").print(outg.getBrl());
            support.getSupplementalPrintWriter("target-java-4").print(outg.getVar());
            support.getSupplementalPrintWriter("target-java-5").print(outg.getDep());
            support.getSupplementalPrintWriter("target-java-6").print(outg.getDop());
            support.getSupplementalPrintWriter("target-java-7").print(outg.getDotRuleProject());
            support.getSupplementalPrintWriter("target-java-8").print(outg.getRfl());
            support.getSupplementalPrintWriter("target-java-9").print(outg.getEmitterRoot());
            support.getSupplementalPrintWriter("target-java-10").print(outg.getDotProject());
            support.getSupplementalPrintWriter("target-java-11").print(outg.getBom());
            support.getSupplementalPrintWriter("target-java-12").print(outg.getVoc());
            support.getSupplementalPrintWriter("target-java-13").print(outg.getB2Xa());
            // The map is read only after this call.
            ODMEmitterRoot.buildInitalContent();
            final SortedMap<String, FileDescription> map = ODMEmitterBase.getInstance().getMap();
            final PrintWriter outHtml = support.getSupplementalPrintWriter("target-html-1");
            final PrintWriter outHtmlByType = support.getSupplementalPrintWriter("target-html-3");
            // Maps each extension to a sorted set of file name and detail link pairs; it feeds the
            // grouped index page.
            final SortedMap<String, SortedSet<NameValuePair<String, String>>> mapByType = new TreeMap<String, SortedSet<NameValuePair<String, String>>>();
            final String title = "ODM Rule Designer Extracted Metadata";
            // Two index pages with the same title, and each gets a link at the top to the other.
            final HtmlRoot htmlIndex = HtmlHelper.getRoot(title, outHtml);
            final HtmlRoot htmlIndexByType = HtmlHelper.getRoot(title, outHtmlByType);
            addIndexCrossLink(htmlIndex, "index-by-type.html", "Group By Type");
            addIndexCrossLink(htmlIndexByType, "index.html", "Sort By Name");
            final HtmlTable htmlTable = addMainTable(htmlIndex);
            final HtmlTable htmlTableByType = addMainTable(htmlIndexByType);
            final HtmlRow row = htmlTable.addRow();
            // The left cell, 30% wide, holds the list of links, and the iframe added next is named
            // "navigation", the target of every link.
            final HtmlBase leftFrame = row.addCell().setAttribute("valign", "top").setAttribute("width", "30%");
            final HtmlRow rowByType = htmlTableByType.addRow();
            final HtmlBase leftFrameByType = rowByType.addCell().setAttribute("valign", "top").setAttribute("width", "30%");
            addTargetIFrame(row);
            addTargetIFrame(rowByType);
            final HtmlTable tableLeft = leftFrame.addTable();
            final Set<String> keySet = map.keySet();
            for (final String fileName : keySet) {
                final FileDescription fd = map.get(fileName);
                // "/." becomes "/_" and then every "/" becomes "_", so "rules/.rulepackage" gives
                // "rules__rulepackage" and the link "detail/rules__rulepackage.html".
                final String href = fileName.replace("/.", "/_").replace("/", "_");
                final String hrefDetail = "detail/" + href + ".html";
                tableLeft.addRow().addCell().addAnchor().setAttribute("href", hrefDetail).setAttribute("target", "navigation")
                        .addContent(fileName);
                // Grouping uses the text after the last dot, so a name with no dot falls into an
                // empty-string group.
                final String ext = StringUtils.substringAfterLast(fileName, ".");
                // A file's group is created the first time its extension is seen.
                if (!mapByType.containsKey(ext)) {
                    mapByType.put(ext, new TreeSet<NameValuePair<String, String>>());
                }
                mapByType.get(ext).add(new NameValuePair<String, String>(fileName, hrefDetail));
                final PrintWriter outDetail = support.getNamedSupplementalPrintWriter("target-html-2", href);
                final HtmlRoot htmlDetail = HtmlHelper.getRoot(fileName, outDetail);
                final HtmlTable table = htmlDetail.addTable("Name", "Content");
                // The file description fills the detail table, and each detail page is printed
                // straight away inside the loop.
                fd.generateHtml(htmlDetail, table);
                htmlDetail.print();
            }
            // The name-sorted index can only be printed after the loop has added every link.
            htmlIndex.print();
            final HtmlTable tableByType = leftFrameByType.addTable();
            for (final String ext : mapByType.keySet()) {
                // The extensions come in sorted order, and each gets a heading row followed by its
                // links in the set's order.
                tableByType.addRowTitle(tableByType, "BlanchedAlmond", "1", ext);
                final SortedSet<NameValuePair<String, String>> sortedSet = mapByType.get(ext);
                for (final NameValuePair<String, String> nvp : sortedSet) {
                    tableByType.addRow().addCell().addAnchor().setAttribute("href", nvp.getValue())
                            .setAttribute("target", "navigation").addContent(nvp.getName());
                }
            }
            htmlIndexByType.print();
        }
        return new TaskStatus();
    }

    /**
     * Strips one trailing slash from the root, takes the text after the root's first occurrence in
     * the path, trims it, and returns what follows the first slash. Root "c:/ws/proj/" and path
     * "c:/ws/proj/rules/a.brl" give "/rules/a.brl" and then "rules/a.brl". A root that is not in
     * the path gives an empty string.
     */
    private String getProjectPath(final String fullPath, final String rootDir) {
        final String projectPath;
        if (rootDir.endsWith("/")) {
            projectPath = StringUtils.substringBeforeLast(rootDir, "/");
        } else {
            projectPath = rootDir;
        }
        final String part1 = StringUtils.substringAfter(fullPath, projectPath).trim();
        return StringUtils.substringAfter(part1, "/");
    }

    /**
     * The prefix is both the attribute name, such as "xmlns:xmi", and the key used to look up its
     * namespace value.
     */
    private void addNamespace(final ODMEmitterBase base, final ASTElement root, final String prefix) {
        root.setAttribute(prefix, base.getNamespaceFromFrefix(prefix));
    }

    private void addIndexCrossLink(final HtmlRoot htmlIndex, final String target, final String name) {
        htmlIndex.addParagraph().addAnchor().setAttribute("href", target).addContent(name);
    }

    private void addTargetIFrame(final HtmlRow row) {
        row.addCell().setAttribute("valign", "top").addDiv().addIframe().setAttribute("height", "1000PX").setAttribute("width", "100%")
                .setAttribute("name", "navigation");
    }

    private HtmlTable addMainTable(final HtmlRoot htmlIndex) {
        return htmlIndex.addTable().setAttribute("border", "1").setAttribute("height", "100%")
                .setAttribute("width", "100%");
    }

    /**
     * Builds a new set on every call from each emitter's getFileExtension. Since it is checked
     * against "." plus the path suffix, a value only matches if it starts with a dot.
     */
    public Set<String> getExtensionsToExtract() {
        final Set<String> filesToScan = new HashSet<String>();
        filesToScan.add(ODMEmitterDotRulePackage.getFileExtension());
        filesToScan.add(ODMEmitterDotRuleProject.getFileExtension());
        filesToScan.add(ODMEmitterDotProject.getFileExtension());
        filesToScan.add(ODMEmitterBrl.getFileExtension());
        filesToScan.add(ODMEmitterDep.getFileExtension());
        filesToScan.add(ODMEmitterDop.getFileExtension());
        filesToScan.add(ODMEmitterDta.getFileExtension());
        filesToScan.add(ODMEmitterRfl.getFileExtension());
        filesToScan.add(ODMEmitterVar.getFileExtension());
        filesToScan.add(ODMEmitterVoc.getFileExtension());
        filesToScan.add(ODMEmitterB2Xa.getFileExtension());
        filesToScan.add(ODMEmitterBom.getFileExtension());
        return filesToScan;
    }

    /**
     * Opens a private populate method named after the constant-style name and starts the
     * StringBuffer that the appended lines fill.
     */
    private void addTop(final PrintWriter out, final String name) {
        out.println("    private void populate" + name + "() {");
        out.println("        final String filePath = " + name + ";");
        out.println("        final StringBuffer sb = new StringBuffer();");
        out.println("");
    }

    /**
     * Closes the generated method by putting the buffer's text into mapInitial under filePath,
     * followed by blank lines that separate it from the next method.
     */
    private void addBottom(final PrintWriter out) {
        out.println("");
        out.println("        final String content = sb.toString();");
        out.println("        mapInitial.put(filePath, content);");
        out.println("    }");
        out.println("");
        out.println(" ");
    }

    public boolean isRunOnce() {
        return false;
    }

    public boolean isAlwaysExecute() {
        return false;
    }

}
