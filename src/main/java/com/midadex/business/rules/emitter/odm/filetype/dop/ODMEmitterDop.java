/*
 * Reads .dop files into DopFileDescription objects and writes them back as XML. extractMetaData
 * parses the stream and copies the root attributes and the description, referencedVariables,
 * extractor, targetRuleProject and ruleflow children into a new description. It then registers
 * that description with the ODMEmitterBase singleton. emit later takes the DopFileDescription held
 * by a RuleEmissionContent and prints the text built by emitDop, which rebuilds the file from that
 * object's values in a fixed element order.
 */
package com.midadex.business.rules.emitter.odm.filetype.dop;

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

import org.apache.commons.lang3.StringUtils;

public class ODMEmitterDop implements IODMEmitter, ODMConstants {

  /**
   * Prints the whole file in one call; the writer is neither flushed nor closed here.
   */
  public void emit(RuleEmissionContent rec, PrintWriter out) {
    out.print(emitDop(rec.getDopFile()));
  }

  @Override
  public FileDescription extractMetaData(final String fileName, InputStream is) {
    ASTDocument dom = new ASTDocument(is);
    // The name is the text after the last slash, so "rules/ops/check.dop" gives "check.dop"; the
    // full path is stored unchanged.
    final String name = StringUtils.substringAfterLast(fileName, "/");
    final String path = fileName;
    // The uuid is taken from the first uuid element found from the root down; it is read before
    // the description object is built because the constructor needs it.
    final String uuid = dom.getFirstDescendantOrSelf("uuid").getTextValue();
    final DopFileDescription df = new DopFileDescription(path, name, uuid);
    ODMUtilities.extractNamespaces(dom, df);
    ASTElement root = dom.getDocumentElement();
    df.setRuleflowName(root.getAttributeIfPresent("ruleflowName"));
    df.setRulesetName(root.getAttributeIfPresent("rulesetName"));
    df.setTargetRuleProjectName(root.getAttributeIfPresent("targetRuleProjectName"));
    df.setUsingExtractor(root.getAttributeIfPresent("usingExtractor"));
    df.setUsingRuleflow(root.getAttributeIfPresent("usingRuleflow"));
    // The attribute is only a fallback, because a description child element processed next
    // replaces it.
    df.setDescription(root.getAttributeIfPresent("description"));
    dom.getChildren("description").process(new ASTCustomProcessor() {
      public void process(ASTElement elem) {
        df.setDescription(elem.getTextValue());
      }
    });
    // Each referencedVariables element appends one entry through addVariable, so duplicate entries
    // are kept. When an element has several variableSet children, the last one processed wins.
    dom.getChildren("referencedVariables").process(new ASTCustomProcessor() {

      @Override
      public void process(final ASTElement elem) {
        final ReferencedVariables referencedVariables = df.addVariable();
        referencedVariables.setVariableName(elem.getAttributeIfPresent("variableName"));
        referencedVariables.setDirection(elem.getAttributeIfPresent("direction"));
        referencedVariables.setVariableSetName(elem.getAttributeIfPresent("variableSetName"));
        elem.getChildren("variableSet").process(new ASTCustomProcessor() {

          @Override
          public void process(final ASTElement elem) {
            VariableSet variableSet = new VariableSet();
            referencedVariables.setVariableSet(variableSet);
            variableSet.setHref(elem.getAttributeIfPresent("href"));
          }
        });
      }
    });
    // Each extractor element creates a new Extractor, so with several extractor elements the last
    // one replaces the earlier ones.
    dom.getChildren("extractor").process(new ASTCustomProcessor() {

      @Override
      public void process(final ASTElement elem) {
        final Extractor extractor = new Extractor();
        df.setExtractor(extractor);
        extractor.setName(elem.getAttribute("name"));
        elem.getChildren("query").process(new ASTCustomProcessor() {
          @Override
          public void process(ASTElement elem) {
            extractor.setQueryHref(elem.getAttribute("href"));
          }
        });
      }
    });
    dom.getChildren("targetRuleProject").process(new ASTCustomProcessor() {
      @Override
      public void process(ASTElement elem) {
        df.setTargetRuleProjectHref(elem.getAttribute("href"));
      }
    });
    
    dom.getChildren("ruleflow").process(new ASTCustomProcessor() {
      @Override
      public void process(ASTElement elem) {
        df.setRulesflowHref(elem.getAttribute("href"));
      }
    });
    
    // Registration happens after every field is filled, so the stored metadata is complete.
    ODMEmitterBase.getInstance().addMetadata(fileName, df);
    return df;
  }

  /**
   * Element order and fixed attribute values here define the written file. The dop must have an
   * extractor; a variable without a VariableSet is written as an empty element.
   */
  private String emitDop(DopFileDescription dopFile) {
    String dopName = dopFile.getFileNameWithoutExtension();
    String dopFileUUID = dopFile.getUUID();
    String namespaces = ODMUtilities.addNamespaces(dopFile);
    StringBuffer sb = new StringBuffer();
    sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    sb.append("<com.ibm.rules.studio.model.decisionservice:Operation" + dopFile.getRuleflowNameAttribute()
        + dopFile.getRulesetNameAttribute() + dopFile.getTargetRuleProjectNameAttribute()
        + dopFile.getUsingExtractorAttribute() + dopFile.getUsingRuleflowAttribute()
        + " xmi:version=\"2.0\"" + namespaces + ">\n");
    sb.append("    <name>" + dopName + "</name>\n");
    sb.append("    <uuid>" + dopFileUUID + "</uuid>\n");
    String description = dopFile.getDescription();
    // With a null description no element is written; otherwise the text goes inside CDATA as it
    // is.
    if(description != null) {
      sb.append("    <description><![CDATA[" + description + "]]></description>\n");
    }
    for (ReferencedVariables variable : dopFile.getVariables()) {
      sb.append("    <referencedVariables" + variable.getDirectionAttribute() + variable.getVariableNameAttribute()
          + variable.getVariableSetNameAttribute() + ODMUtilities.getElementTerminator(variable.getVariableSet()));
      // The closing tag is written only when a VariableSet exists, which matches the open form the
      // terminator gives in that case.
      if (variable.getVariableSet() != null) {
        sb.append("        <variableSet href=\"" + variable.getVariableSet().getHref() + "\"/>\n");
        sb.append("    </referencedVariables>\n");
      }
    }
    // The ruleflow element is optional, while the targetRuleProject element below is written
    // unconditionally.
    if(dopFile.getRulesflowHref() != null) {
      sb.append("    <ruleflow href=\"" + dopFile.getRulesflowHref() + "\"/>\n");
    }
    Extractor extractor = dopFile.getExtractor();
    sb.append("    <extractor name=\"" + extractor.getName()
        + "\" validator=\"Default Validator\" xsi:type=\"ilog.rules.studio.model.query.extractor:QueryExtractor\"");
    // Without a query href the extractor tag closes on the same line as an empty element; with one
    // it gets a query child and a closing tag.
    if(extractor.getQueryHref() != null) {
      sb.append(">\n");
      sb.append("        <query href=\"" + extractor.getQueryHref() + "\"/>\n");
      sb.append("    </extractor>\n");
    } else {
      sb.append("/>\n");      
    }
    sb.append("    <targetRuleProject href=\"" + dopFile.getTargetRuleProjectHref() + "\"/>\n");
    sb.append("</com.ibm.rules.studio.model.decisionservice:Operation>\n");
    return sb.toString();
  }

  /**
   * The returned extension includes the leading dot.
   */
  public static String getFileExtension() {
    return ".dop";
  }

}
