package com.midadex.business.rules.emitter.odm.filetype.bom;

import com.midadex.framework.schema.NameValuePair;

import java.util.List;

/**
 * A member or constructor of a .bom class.
 */
public interface IBomOperation {

	/**
	 * The arguments as (name, type) pairs: null without parentheses, empty for "()".
	 */
	public void setArgList(List<NameValuePair<String, String>> argList);

	public List<NameValuePair<String, String>> getArgList();

	public boolean isConstructor();

	public String getName();

	public boolean isReadOnly();

	/**
	 * Null for a constructor.
	 */
	public String getType();

	public String getDomain();

	public String getDomainClass();

	public List<NameValuePair<String, String>> getPropertyList();

}
