/*
 * Holds one referencedVariables entry of a dop, namely its direction, variable name, variable set
 * name and an optional VariableSet carrying an href. extractMetaData creates it through
 * DopFileDescription.addVariable and fills it from the element's attributes and its variableSet
 * child. emitDop writes the three attribute getters into the start tag and, when a VariableSet
 * exists, a nested variableSet element.
 */
package com.midadex.business.rules.emitter.odm.filetype.dop;

import com.google.gson.annotations.Expose;
import com.midadex.business.rules.emitter.odm.constants.ODMConstants;
import com.midadex.framework.generation.utils.GenerationUtils;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlTable;

public class ReferencedVariables implements ODMConstants {

  @Expose
  private String direction;

  @Expose
  private String variableName;

  @Expose
  private String variableSetName;

  /**
   * Null when the element had no variableSet child; emitDop, modifyOtherNameAndUUID and
   * generateHtml each check for that case.
   */
  @Expose
  private VariableSet variableSet;

  /**
   * The variable set's rows follow when there is one.
   */
  public void generateHtml(HtmlRoot html, HtmlTable table) {
    table.addNameValuePair("direction", direction);
    table.addNameValuePair("variableName", variableName);
    table.addNameValuePair("variableSetName", variableSetName);
    if (variableSet != null) {
      variableSet.generateHtml(html, table);
    }
  }

  public void setDirection(String direction) {
    this.direction = direction;
  }

  /**
   * emitDop writes the three attribute getters into the start tag in the order direction,
   * variableName, variableSetName.
   */
  public String getDirectionAttribute() {
    return GenerationUtils.getAtttibuteInsert("direction", direction);
  }

  public String getDirection() {
    return direction;
  }

  public String getVariableNameAttribute() {
    return GenerationUtils.getAtttibuteInsert("variableName", variableName);
  }

  public String getVariableSetNameAttribute() {
    return GenerationUtils.getAtttibuteInsert("variableSetName", variableSetName);
  }

  public String getVariableName() {
    return variableName;
  }

  public void setVariableName(String variableName) {
    this.variableName = variableName;
  }

  public String getVariableSetName() {
    return variableSetName;
  }

  public void setVariableSetName(String variableSetName) {
    this.variableSetName = variableSetName;
  }

  public void setVariableSet(VariableSet variableSet) {
    this.variableSet = variableSet;
  }

  public VariableSet getVariableSet() {
    return variableSet;
  }

}
