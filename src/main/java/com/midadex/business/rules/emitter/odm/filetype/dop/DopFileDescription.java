/*
 * Holds the metadata read from one .dop file so it can be written back as XML, shown as rows of an
 * HTML table, and have its references remapped. ODMEmitterDop.extractMetaData fills it through the
 * setters and addVariable, and emitDop reads it back through the plain and attribute getters. This
 * object owns the extractor and the list of variables. Each ReferencedVariables entry may carry a
 * VariableSet whose href is remapped together with the file's own hrefs.
 */
package com.midadex.business.rules.emitter.odm.filetype.dop;

import com.google.gson.annotations.Expose;
import com.midadex.business.rules.emitter.odm.constants.ODMConstants;
import com.midadex.business.rules.emitter.odm.content.base.FileDescription;
import com.midadex.business.rules.emitter.odm.content.base.ProjectMapper;
import com.midadex.business.rules.emitter.odm.utils.ODMUtilities;
import com.midadex.framework.generation.utils.GenerationUtils;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlTable;

import java.util.ArrayList;
import java.util.List;

public class DopFileDescription extends FileDescription implements ODMConstants {
  

  @Expose
  private String ruleflowName;

  @Expose
  private String rulesetName;

  @Expose
  private String targetRuleProjectHref;

  @Expose
  private String targetRuleProjectName;

  /**
   * usingRuleflow and usingExtractor keep the raw attribute text as read from the root element;
   * nothing parses them into other types.
   */
  @Expose
  private String usingRuleflow;

  @Expose
  private String usingExtractor;

  /**
   * Set first from the root's description attribute, then replaced by the text of a description
   * child element when one exists; null makes emitDop write no description element.
   */
  @Expose
  private String description;
  
  /**
   * Taken from the href of the ruleflow element; while it is null, emitDop writes no ruleflow
   * element.
   */
  @Expose
  private String rulesflowHref;

  /**
   * Filled only through addVariable, in document order, which is also the order in which emitDop
   * writes the entries and generateHtml shows them.
   */
  @Expose
  final List<ReferencedVariables> variables = new ArrayList<ReferencedVariables>();

  @Expose
  private Extractor extractor;

  /**
   * Adds this file's rows after the base class rows, then the extractor's rows, then for each
   * variable a "Variables" title row followed by its rows, so three variables give three title
   * rows. The extractor is used without a null check, so it must be set before this is called.
   */
  @Override
  public void generateHtml(HtmlRoot html, HtmlTable table) {
    super.generateHtml(html, table);
    table.addNameValuePair("ruleflowName", ruleflowName);
    table.addNameValuePair("rulesetName", rulesetName);
    table.addNameValuePair("usingRuleflow", usingRuleflow);
    table.addNameValuePair("usingExtractor", usingExtractor);
    table.addNameValuePair("description", description);
    table.addNameValuePair("targetRuleProjectHref", targetRuleProjectHref);
    table.addNameValuePair("targetRuleProjectName", targetRuleProjectName);
    table.addNameValuePair("rulesflowHref", rulesflowHref);
    extractor.generateHtml(html, table);
    for (ReferencedVariables var : variables) {
      table.addRowTitle(table, "BlanchedAlmond", "2", "Variables");
      var.generateHtml(html, table);
    }
  }

  public DopFileDescription(String filePath, String fileName, String uuid) {
    super(filePath, fileName, uuid);
  }

  public List<ReferencedVariables> getVariables() {
    return variables;
  }

  public Extractor getExtractor() {
    return extractor;
  }

  public void setExtractor(Extractor extractor) {
    this.extractor = extractor;
  }

  public void setTargetRuleProjectHref(String targetRuleProjectHref) {
    this.targetRuleProjectHref = targetRuleProjectHref;
  }

  public String getTargetRuleProjectHref() {
    return targetRuleProjectHref;
  }

  /**
   * Each *Attribute getter returns the insert text GenerationUtils builds for one root attribute;
   * emitDop concatenates these into the Operation start tag.
   */
  public String getRuleflowNameAttribute() {
    return GenerationUtils.getAtttibuteInsert("ruleflowName", ruleflowName);
  }

  public String getRuleflowName() {
    return ruleflowName;
  }

  public void setRuleflowName(String ruleflowName) {
    this.ruleflowName = ruleflowName;
  }

  public String getRulesetNameAttribute() {
    return GenerationUtils.getAtttibuteInsert("rulesetName", rulesetName);
  }

  public String getRulesetName() {
    return rulesetName;
  }

  public void setRulesetName(String rulesetName) {
    this.rulesetName = rulesetName;
  }

  public String getTargetRuleProjectNameAttribute() {
    return GenerationUtils.getAtttibuteInsert("targetRuleProjectName", targetRuleProjectName);
  }

  public String getTargetRuleProjectName() {
    return targetRuleProjectName;
  }

  public void setTargetRuleProjectName(String targetRuleProjectName) {
    this.targetRuleProjectName = targetRuleProjectName;
  }

  public String getUsingRuleflowAttribute() {
    return GenerationUtils.getAtttibuteInsert("usingRuleflow", usingRuleflow);
  }

  public String getUsingRuleflow() {
    return usingRuleflow;
  }

  public void setUsingRuleflow(String usingRuleflow) {
    this.usingRuleflow = usingRuleflow;
  }

  public String getUsingExtractorAttribute() {
    return GenerationUtils.getAtttibuteInsert("usingExtractor", usingExtractor);
  }

  public String getUsingExtractor() {
    return usingExtractor;
  }

  public void setUsingExtractor(String usingExtractor) {
    this.usingExtractor = usingExtractor;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getDescription() {
    return description;
  }

  /**
   * The new entry is appended empty and returned, so the caller fills in place the same object the
   * list holds.
   */
  public ReferencedVariables addVariable() {
    ReferencedVariables var = new ReferencedVariables();
    variables.add(var);
    return var;
  }
  
  public void setRulesflowHref(String rulesflowHref){
    this.rulesflowHref = rulesflowHref;
  }
  
  public String getRulesflowHref() {
    return rulesflowHref;
  }
  
  /**
   * Rewrites each stored reference through the ProjectMapper: the ruleflow href, the target
   * project href and the href of each variable's VariableSet. Variables without a VariableSet are
   * left unchanged.
   */
  @Override
  protected void modifyOtherNameAndUUID(ProjectMapper pm){
    rulesflowHref = ODMUtilities.mapToNewState(rulesflowHref, pm);
    targetRuleProjectHref = ODMUtilities.mapToNewState(targetRuleProjectHref, pm);
    for (ReferencedVariables variable : variables) {
      VariableSet variableSet = variable.getVariableSet();
      if (variableSet != null) {
        variableSet.setHref(ODMUtilities.mapToNewState(variableSet.getHref(), pm));
      }
    }
  }

}
