/*
 * Carries a rule package's file path, name and uuid with no fields of its own, and adds nothing to
 * the base HTML rows.
 */
package com.midadex.business.rules.emitter.odm.filetype.dotrulepackage;

import com.midadex.business.rules.emitter.odm.content.base.FileDescription;
import com.midadex.business.rules.emitter.odm.content.base.ProjectMapper;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlTable;

public class DotRulePackageFileDescription extends FileDescription {

	public DotRulePackageFileDescription(String filePath, String fileName,
			String uuid) {
		super(filePath, fileName, uuid);
	}

	@Override
	public void generateHtml(HtmlRoot html, HtmlTable table){
		super.generateHtml(html, table);
	}

	/**
	 * Left empty without calling the superclass version, so none of its handling runs for rule
	 * packages.
	 */
	@Override
	protected void modifyOtherNameAndUUID(ProjectMapper pm) {

	}

}
