/*
 * Extends the base file description with the .bom header properties origin and
 * loadGetterSetterAsProperties and with the parsed package tree. Its HTML rendering turns the
 * package tree back into .bom text through ODMEmitterBom. Renaming projects rewrites the project
 * part of the origin.
 */
package com.midadex.business.rules.emitter.odm.filetype.bom;

import com.google.gson.annotations.Expose;
import com.midadex.business.rules.emitter.odm.content.base.FileDescription;
import com.midadex.business.rules.emitter.odm.content.base.ProjectMapper;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlRow;
import com.midadex.framework.html.HtmlTable;

import org.apache.commons.lang3.StringUtils;

/**
 * Description of a .bom file: its header properties and the packages it declares.
 */
public class BomFileDescription extends FileDescription {

	@Expose
	private String origin;

	@Expose
	private String loadGetterSetterAsProperties;

	@Expose
	private BomCode bomCode;

	/**
	 * The declarations are shown as the emitter writes them.
	 */
	@Override
	public void generateHtml(HtmlRoot html, HtmlTable table) {
		super.generateHtml(html, table);
		table.addNameValuePair("origin", origin);
		table.addNameValuePair("loadGetterSetterAsProperties", loadGetterSetterAsProperties);
		StringBuffer sb = new StringBuffer();
		// A new emitter renders whatever setCode stored into the buffer, so the Code row shows
		// .bom text rather than the object tree.
		new ODMEmitterBom().generateBomBody(sb, bomCode);
		HtmlRow row = table.addRow();
		row.addCell().addContent("Code");
		row.addCell().addPre().addContent(sb.toString());
	}

	public BomFileDescription(String filePath, String fileName, String uuid) {
		super(filePath, fileName, uuid);
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getOrigin() {
		return origin;
	}

	public void setLoadGetterSetterAsProperties(String loadGetterSetterAsProperties) {
		this.loadGetterSetterAsProperties = loadGetterSetterAsProperties;
	}

	public String getLoadGetterSetterAsProperties() {
		return loadGetterSetterAsProperties;
	}

	public void setCode(BomCode bomCode) {
		this.bomCode = bomCode;
	}

	public BomCode getBomCode() {
		return bomCode;
	}

	/**
	 * An origin "xom:/project" follows its project when the projects are renamed; other origins
	 * stay as they are.
	 */
	@Override
	protected void modifyOtherNameAndUUID(ProjectMapper pm) {
		// Example: origin "xom:/fsfn-xom" passes "fsfn-xom" to the mapper. If the mapper returns
		// "fsfn-xom2", origin becomes "xom:/fsfn-xom2". A null result leaves origin unchanged, and
		// an origin without ":/" passes an empty name.
		String newProject = pm.getNewProjectName(StringUtils.substringAfter(origin, ":/"));
		if (newProject != null) {
			origin = StringUtils.substringBefore(origin, ":/") + ":/" + newProject;
		}
	}

}
