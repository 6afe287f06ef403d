/*
 * Collects one metrics row per rule and writes them all to a spreadsheet. Callers first obtain
 * rows through addMetric and fill them in, then call saveResults once, which writes a title row
 * followed by one row per collected entry, in the order the rows were added.
 */
package com.midadex.business.rules.logic.metrics;

import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.lang.poi.ExcelParameters;
import com.midadex.lang.poi.XlsxContent;
import com.midadex.lang.poi.XlsxContentRow;
import com.midadex.lang.poi.task.Csv2XlsxImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RuleMetrics {
	/**
	 * Rows in the order they were added; this order becomes the spreadsheet row order.
	 */
	private final List<RuleMetricsRow> list = new ArrayList<>();

	/**
	 * addMetric - add a metrics
	 * @return the metrics
	 */
	public RuleMetricsRow addMetric() {
		// The row is stored before it is returned, so values the caller sets on it later still
		// appear in the saved output.
		RuleMetricsRow ruleMetricsRow = new RuleMetricsRow();
		list.add(ruleMetricsRow);
		return ruleMetricsRow;
	}

	/**
	 * saveResults - save the results to a spreadsheet
	 * @param targetId the target id
	 * @param support the task support
	 * @throws IOException if unable to save the spread sheet
	 */
	public void saveResults(String targetId, ITaskSupport support) throws IOException {
		// The output path comes from the task support, keyed by targetId.
		String pathXlsxMetrics = support.getSupplementalFileCanonicalPath(targetId);

		Csv2XlsxImpl csv2Xlsx = new Csv2XlsxImpl();

		XlsxContent csvContent = new XlsxContent();
		// The header must list its eight columns in the same order as the values added for each
		// row below.
		XlsxContentRow titleRow = csvContent.addRow();
		titleRow.add("Source File Name");
		titleRow.add("Rule Name");
		titleRow.add("Number of Top Level Conditions");
		titleRow.add("Number of Dependent Rules");
		titleRow.add("Number of Rules Using this Rule");
		titleRow.add("Number of Dependent Variables");
		titleRow.add("Number of Independent Variables");
		titleRow.add("Number of Labels Involved");

		// With no rows added, the sheet holds only the title row.
		for(RuleMetricsRow mr : list) {
			XlsxContentRow row = csvContent.addRow();
			row.add(mr.getFileName());
			row.add(mr.getRuleFileName());
			row.add(mr.getTopLevelConditions());
			row.add(mr.getDependantRules());
			row.add(mr.getRuleDependencies());
			row.add(mr.getDependentVariables());
			row.add(mr.getIndependentVariables());
			row.add(mr.getLabelCount());
		}

		// The sheet is named "Business Rule".
		csv2Xlsx.generateXSSFExcel(csvContent.getContent(), pathXlsxMetrics, new ExcelParameters("Business Rule"));
	}
}
