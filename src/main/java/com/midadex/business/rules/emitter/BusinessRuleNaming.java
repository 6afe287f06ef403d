/*
 * Numbers rule names per file name. Repeated calls with "x" return "x : Case 1", then "x : Case
 * 2", with single quotes stripped.
 */
package com.midadex.business.rules.emitter;

import java.util.HashMap;
import java.util.Map;

public class BusinessRuleNaming {
	
	final Map<String,Integer> mapFiles = new HashMap<String,Integer>();

	public String getBusinessRuleName(final String ruleFileName) {
		if (!mapFiles.containsKey(ruleFileName)) {
			mapFiles.put(ruleFileName, 0);
		}
		mapFiles.put(ruleFileName, mapFiles.get(ruleFileName)+1);
		// The counter is keyed on the unstripped name, so "a'b" and "ab" count separately but
		// print alike.
		return ruleFileName.replace("'", "") + " : Case "+ mapFiles.get(ruleFileName);
	}
	
}
