package com.midadex.business.rules.emitter.odm.filetype.b2xa;

import com.google.gson.annotations.Expose;
import com.midadex.business.rules.emitter.odm.content.base.FileDescription;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlTable;

/**
 * Description of a .b2xa file, the translation of a BOM to its XOM: its id, kept as the uuid, and
 * its optional language.
 */
public class B2XaFileDescription extends FileDescription {

	@Expose
	private String lang;

	@Override
	public void generateHtml(HtmlRoot html, HtmlTable table) {
		super.generateHtml(html, table);
		table.addNameValuePair("lang", lang);
	}

	public B2XaFileDescription(String filePath, String fileName, String uuid) {
		super(filePath, fileName, uuid);
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public String getLang() {
		return lang;
	}

}
