/*
 * Holds the metadata of a rule file: one or two rule texts plus optional priority, documentation
 * and status, all marked @Expose for Gson. It adds these as rows of an HTML table after the base
 * class rows.
 */
package com.midadex.business.rules.emitter.odm.filetype.brl;

import com.google.gson.annotations.Expose;
import com.midadex.business.rules.emitter.odm.content.base.FileDescription;
import com.midadex.business.rules.emitter.odm.content.base.ProjectMapper;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlRow;
import com.midadex.framework.html.HtmlTable;

public class BrlFileDescription extends FileDescription {

	@Expose
	private String rule;

	@Expose
	private String priority;
	@Expose
	private String documentation;
	@Expose
	private String status;
	@Expose
	private String rule2;

	// HTML

	@Override
	public void generateHtml(HtmlRoot html, HtmlTable table) {

		// The base rows come first, then the rule text in a preformatted cell so that its line
		// breaks show.
		super.generateHtml(html, table);

		HtmlRow row = table.addRow();

		row.addCell().addContent("Rule");
		row.addCell().addPre().addContent(rule);
		table.addNameValuePair("priority", priority);
		table.addNameValuePair("documentation", documentation);
		table.addNameValuePair("status", status);
		table.addNameValuePair("Rule 2", rule2);
	}

	/**
	 * Only the first rule is set here; the second rule and the optional fields come through
	 * setters.
	 */
	public BrlFileDescription(String filePath, String fileName, String uuid, String rule) {
		super(filePath, fileName, uuid);

		this.rule = rule;
	}

	public String getRule() {
		return rule;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getPriority() {
		return priority;
	}

	public void setDocumentation(String documentation) {
		this.documentation = documentation;
	}

	public String getDocumentation() {
		return documentation;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	public void setRule2(String rule2) {
		this.rule2 = rule2;
	}

	public String getRule2() {
		return rule2;
	}

	/**
	 * Does nothing for this file type.
	 */
	@Override
	protected void modifyOtherNameAndUUID(ProjectMapper pm) {
	}

}
