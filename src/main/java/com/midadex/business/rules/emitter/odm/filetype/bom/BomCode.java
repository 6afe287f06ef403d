package com.midadex.business.rules.emitter.odm.filetype.bom;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * The packages of a .bom file, in the order they are declared.
 */
public class BomCode {

	@Expose
	private final List<BomPackage> packageList = new ArrayList<BomPackage>();

	public BomPackage addPackage(String packageName) {
		BomPackage bomPackage = new BomPackage(packageName);
		packageList.add(bomPackage);
		return bomPackage;
	}

	public List<BomPackage> getPackageList() {
		return packageList;
	}

}
