/*
 * Holds one rule-flow task read from a TaskList child: the element name as the fixed task class,
 * its Identifier, ExecutionMode, ExitCriteria and Ordering attributes, the language and text of
 * its Actions, and the Name of its rule package. ODMEmitterRfl sets these through the setters
 * while parsing and reads them back when emitting. It uses the Attribute getters to build the
 * start tag and the plain getters to decide which children to write. generateHtml lists the same
 * values in an HTML table.
 */
package com.midadex.business.rules.emitter.odm.filetype.rfl;

import com.google.gson.annotations.Expose;
import com.midadex.business.rules.emitter.odm.constants.ODMConstants;
import com.midadex.framework.generation.utils.GenerationUtils;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlRow;
import com.midadex.framework.html.HtmlTable;

public class Task implements ODMConstants {
    @Expose
    private final String taskClass;
    @Expose
    private String identifier;
    @Expose
    private String actionLanguage;
    @Expose
    private String actionText;
    @Expose
    private String executionMode;
    @Expose
    private String exitCriteria;
    @Expose
    private String ordering;
    @Expose
    private String rulePackageName;
    
    public void generateHtml(HtmlRoot html, HtmlTable table) {
        table.addNameValuePair("taskClass", taskClass);
        table.addNameValuePair("identifier", identifier);
        table.addNameValuePair("actionLanguage", actionLanguage);

		// The action text gets a row built by hand, with its value placed through addPre, unlike
		// the name-value pairs used for the other fields.
		HtmlRow row = table.addRow();
		row.addCell().addContent("actionText");
		row.addCell().addPre().addContent(actionText);

        table.addNameValuePair("executionMode", executionMode);
        table.addNameValuePair("exitCriteria", exitCriteria);
        table.addNameValuePair("ordering", ordering);
        
    	table.addNameValuePair("rulePackageName", rulePackageName);
    }

    public Task(String taskClass) {
		this.taskClass = taskClass;
	}

	public String getTaskClass() {
		return taskClass;
	}
    
    /**
     * Each Attribute getter pairs a field with the attribute name written to the output; emit
     * joins them right after the tag name, so the call order there sets the attribute order.
     */
    public String getIdentifierAttribute() {
        return GenerationUtils.getAtttibuteInsert("Identifier", identifier);
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getActionLanguageAttribute() {
        return GenerationUtils.getAtttibuteInsert("Language", actionLanguage);
    }
    
    public String getActionLanguage() {
        return actionLanguage;
    }

    public void setActionLanguage(String actionLanguage) {
        this.actionLanguage = actionLanguage;
    }

    public String getActionText() {
        return actionText;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public void setExecutionMode(String executionMode) {
        this.executionMode = executionMode;
    }
    
    public String getExecutionMode() {
        return executionMode;
    }

    public String getExecutionModeAttribute() {
        return GenerationUtils.getAtttibuteInsert("ExecutionMode", executionMode);
    }

    public String getExitCriteriaAttribute() {
        return GenerationUtils.getAtttibuteInsert("ExitCriteria", exitCriteria);
    }

    public String getExitCriteria() {
        return exitCriteria;
    }

    public void setExitCriteria(String exitCriteria) {
        this.exitCriteria = exitCriteria;
    }

    public String getOrderingAttribute() {
        return GenerationUtils.getAtttibuteInsert("Ordering", ordering);
    }
    
    public String getOrdering() {
        return ordering;
    }

    public void setOrdering(String ordering) {
        this.ordering = ordering;
    }

    public String getRulePackageName() {
		return rulePackageName;
	}
    
    public String getRulePackageNameAttribute() {
        return GenerationUtils.getAtttibuteInsert("Name", rulePackageName);
    }

    public void setRulePackageName(String rulePackageName) {
		this.rulePackageName = rulePackageName;
	}
}
