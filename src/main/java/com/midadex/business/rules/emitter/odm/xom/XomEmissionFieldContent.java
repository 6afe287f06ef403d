/*
 * Holds the description of one field of a generated XOM class, filled from Gson-exposed data and
 * read by the XOM emitter to decide how the field is declared, initialised and given accessors.
 * The array and private flags each have two getters that return the same value, while isBoolean
 * and getNameCapitalized derive their answers from the type and the name.
 */
package com.midadex.business.rules.emitter.odm.xom;

import com.google.gson.annotations.Expose;

import org.apache.commons.lang3.StringUtils;

/********************************************************************************************************************************************************/
/** Content of an attribute in the class.
/********************************************************************************************************************************************************/
public class XomEmissionFieldContent
{
	@Expose private String name;
	@Expose private String type;
	/**
	 * When true, the emitter declares the field as a Collection of the type and writes remove and
	 * add methods instead of a setter.
	 */
	@Expose private boolean arrayVariable;
	/**
	 * When true, the emitter puts a property on the field's getter telling the BOM to ignore it.
	 */
	@Expose private boolean privateVariable;
	@Expose private String description;
	@Expose private String initialValue;
	/**
	 * Appended verbatim after the field's accessors in the emitted class.
	 */
	@Expose private String customCode;

	public boolean isArray() {
		return arrayVariable;
	}

	public boolean isPrivate() {
		return privateVariable;
	}

	/**
	 * The comparison ignores case, so a type written Boolean also gets an is-getter and setter
	 * from the emitter.
	 */
	public boolean isBoolean() {
		return "boolean".equalsIgnoreCase(type);
	}

	public boolean isArrayVariable() {
		return arrayVariable;
	}

	public void setArrayVariable(boolean arrayVariable) {
		this.arrayVariable = arrayVariable;
	}

	public boolean isPrivateVariable() {
		return privateVariable;
	}

	public void setPrivateVariable(boolean privateVariable) {
		this.privateVariable = privateVariable;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * For the name amount this gives Amount; a null name stays null.
	 */
	public String getNameCapitalized() {
		return StringUtils.capitalize(name);
	}

	public String getDescription() {
		return description;
	}

	public String getName() {
		return name;
	}

	public String getInitialValue() {
		return initialValue;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setInitialValue(String initialValue) {
		this.initialValue = initialValue;
	}

	public String getCustomCode() {
		return customCode;
	}

	public void setCustomCode(String customCode) {
		this.customCode = customCode;
	}
}
