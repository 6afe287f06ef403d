/*
 * Models one .bom class as a name plus one ordered list that mixes members and constructors, told
 * apart by a flag. Both add methods create, append and return the new BomOperation. addOperation
 * returns the concrete type so that its domain and properties can be set, while addConstructor
 * returns only the interface.
 */
package com.midadex.business.rules.emitter.odm.filetype.bom;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One class of a .bom file. Its members and constructors share one list, kept in the order they
 * are declared.
 */
public class BomClass {

	@Expose
	private final String clazzName;

	@Expose
	private final List<BomOperation> operationList = new ArrayList<BomOperation>();

	public BomClass(String clazzName) {
		this.clazzName = clazzName;
	}

	public String getClazzName() {
		return clazzName;
	}

	public BomOperation addOperation(String name, boolean readOnly, String type) {
		BomOperation bomOperation = new BomOperation(name, readOnly, type, false);
		operationList.add(bomOperation);
		return bomOperation;
	}

	public IBomOperation addConstructor(String name, boolean readOnly, String type) {
		BomOperation bomOperation = new BomOperation(name, readOnly, type, true);
		operationList.add(bomOperation);
		return bomOperation;
	}

	public List<IBomOperation> getOperationList() {
		// Read-only view: callers cannot add through it, but it shows operations added later.
		return Collections.unmodifiableList(operationList);
	}

}
