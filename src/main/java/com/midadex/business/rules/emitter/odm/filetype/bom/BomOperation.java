/*
 * Holds one member or constructor of a .bom class. The name, the read-only flag, the type and the
 * constructor flag are fixed when BomClass creates the object. The argument list, domain, domain
 * class and properties are filled in afterwards through the setters and addProperty.
 */
package com.midadex.business.rules.emitter.odm.filetype.bom;

import com.google.gson.annotations.Expose;
import com.midadex.framework.schema.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * A member or constructor of a .bom class, with its optional domain, domain class and properties.
 */
public class BomOperation implements IBomOperation {

	@Expose
	private final String name;

	@Expose
	private final boolean readOnly;

	@Expose
	private final String type;

	@Expose
	private final boolean constructor;

	/**
	 * Neither final nor initialized, so it stays null until setArgList runs.
	 */
	@Expose
	private List<NameValuePair<String, String>> argList;

	@Expose
	private String domain;

	@Expose
	private String domainClass;

	/**
	 * Created empty, so getPropertyList never returns null. The list is returned as is, so callers
	 * can change it, unlike the read-only operation list of BomClass.
	 */
	@Expose
	private final List<NameValuePair<String, String>> propertyList = new ArrayList<NameValuePair<String, String>>();

	public BomOperation(String name, boolean readOnly, String type, boolean constructor) {
		this.name = name;
		this.readOnly = readOnly;
		this.type = type;
		this.constructor = constructor;
	}

	@Override
	public void setArgList(List<NameValuePair<String, String>> argList) {
		this.argList = argList;
	}

	@Override
	public List<NameValuePair<String, String>> getArgList() {
		return argList;
	}

	@Override
	public boolean isConstructor() {
		return constructor;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean isReadOnly() {
		return readOnly;
	}

	@Override
	public String getType() {
		return type;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	@Override
	public String getDomain() {
		return domain;
	}

	public void setDomainClass(String domainClass) {
		this.domainClass = domainClass;
	}

	@Override
	public String getDomainClass() {
		return domainClass;
	}

	/**
	 * Pairs are appended in call order, and a repeated name is kept as a separate entry.
	 */
	public void addProperty(String name, String value) {
		propertyList.add(new NameValuePair<String, String>(name, value));
	}

	@Override
	public List<NameValuePair<String, String>> getPropertyList() {
		return propertyList;
	}

}
