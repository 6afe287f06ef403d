/*
 * Holds the package, name and ordered fields of one XOM class, with each field marked @Expose for
 * Gson. The field list can only be built through addField or through the list that getFields
 * returns, because the list is final and has no setter.
 */
package com.midadex.business.rules.emitter.odm.xom;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/********************************************************************************************************************************************************/
/** Content of a XOM class: its package, its name and its fields in order.
/********************************************************************************************************************************************************/
public class XomEmissionClassContent
{
	@Expose private String packageName;
	@Expose private String className;
	/**
	 * The list is final and created here, so it is never null. getFields hands out this same list,
	 * so any change a caller makes to it shows up here.
	 */
	@Expose private final List<XomEmissionFieldContent> fields = new ArrayList<XomEmissionFieldContent>();

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public List<XomEmissionFieldContent> getFields() {
		return fields;
	}

	/**
	 * Appends a new field of that name.
	 */
	public XomEmissionFieldContent addField(String name) {
		// Returns the new field so the caller can set its other properties. Names are not checked,
		// so adding the same name twice gives two entries.
		XomEmissionFieldContent field = new XomEmissionFieldContent();
		field.setName(name);
		fields.add(field);
		return field;
	}
}
