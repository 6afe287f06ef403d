package com.midadex.business.rules.emitter.odm.filetype.bom;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * One package of a .bom file and its classes, in the order they are declared.
 */
public class BomPackage {

	@Expose
	private final String packageName;

	@Expose
	private final List<BomClass> clazzList = new ArrayList<BomClass>();

	public BomPackage(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageName() {
		return packageName;
	}

	public BomClass addClass(String className) {
		BomClass bomClass = new BomClass(className);
		clazzList.add(bomClass);
		return bomClass;
	}

	public List<BomClass> getClazzList() {
		return clazzList;
	}

}
