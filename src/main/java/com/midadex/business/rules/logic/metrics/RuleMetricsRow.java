/*
 * Holds the counts for one rule, which RuleMetrics later writes out as one spreadsheet row. Each
 * count starts at zero and can be built up one at a time with the increment methods or overwritten
 * outright with a setter. A setter called after increments replaces whatever they counted.
 */
package com.midadex.business.rules.logic.metrics;

public class RuleMetricsRow {
	/**
	 * Written to the "Source File Name" column.
	 */
	private String fileName;
	/**
	 * Written to the "Rule Name" column.
	 */
	private String ruleFileName;
	private int topLevelConditions = 0;
	private int totalOutcomes = 0;
	/**
	 * Raised by incrementDependentRules and written under "Number of Dependent Rules".
	 */
	private int dependantRules = 0;
	/**
	 * Raised by incrementRulesDependant and written under "Number of Rules Using this Rule".
	 */
	private int ruleDependencies = 0;
	/**
	 * Raised by incrementDependantVariables and written under "Number of Dependent Variables".
	 */
	private int dependentVariables = 0;
	/**
	 * Raised by incrementIndependantVariables and written under "Number of Independent Variables".
	 */
	private int independentVariables = 0;
	private int labelCount = 0;

	/**
	 * setFileName - set the file name
	 * @param fileName the file name
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * setRuleFileName - set the rule file name
	 * @param ruleFileName the rule file name
	 */
	public void setRuleFileName(String ruleFileName) {
		this.ruleFileName = ruleFileName;
	}

	public void setTopLevelConditions(int topLevelConditions) {
		this.topLevelConditions = topLevelConditions;
	}

	public void setTotalOutcomes(int totalOutcomes) {
		this.totalOutcomes = totalOutcomes;
	}

	public void incrementDependentRules() {
		dependantRules++;
	}

	public void incrementRulesDependant() {
		ruleDependencies++;
	}

	public void incrementDependantVariables() {
		dependentVariables++;
	}

	public void incrementIndependantVariables() {
		independentVariables++;
	}

	public void incrementLabelCount() {
		labelCount++;
	}

	public int getDependantRules() {
		return dependantRules;
	}

	public void setDependantRules(int dependantRules) {
		this.dependantRules = dependantRules;
	}

	public int getRuleDependencies() {
		return ruleDependencies;
	}

	public void setRuleDependencies(int ruleDependencies) {
		this.ruleDependencies = ruleDependencies;
	}

	public int getDependentVariables() {
		return dependentVariables;
	}

	public void setDependentVariables(int dependentVariables) {
		this.dependentVariables = dependentVariables;
	}

	public int getIndependentVariables() {
		return independentVariables;
	}

	public void setIndependentVariables(int independentVariables) {
		this.independentVariables = independentVariables;
	}

	public int getLabelCount() {
		return labelCount;
	}

	public void setLabelCount(int labelCount) {
		this.labelCount = labelCount;
	}

	public String getFileName() {
		return fileName;
	}

	public String getRuleFileName() {
		return ruleFileName;
	}

	public int getTopLevelConditions() {
		return topLevelConditions;
	}

	public int getTotalOutcomes() {
		return totalOutcomes;
	}
}
