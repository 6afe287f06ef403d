/*
 * Builds a file name for an outcome. It combines the task's file name with a base name derived
 * from the outcome's tracing, name suffix and text, then passes the result to the file naming
 * service.
 */
package com.midadex.business.rules.logic.outcome;

import com.midadex.business.rules.logic.bool.algebra.BoolAlgebraUtilities;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.singleton.FileNamingServiceSingleton;

import org.apache.commons.lang3.StringUtils;

public class OutcomeBase {
	public String getOutcomeName(ITaskSupport support, OutcomeBlock outcome) {

	    // Text after the last "-" in the name, e.g. "calc-7" gives "7"; if the name has no "-",
	    // this is empty.
	    String prefix = StringUtils.substringAfterLast(outcome.getName(), "-");
	    String tracing = outcome.getTracing();
	    String displayText = outcome.getOutcomeText();
	    String baseName = BoolAlgebraUtilities.getBaseName(tracing, prefix, displayText, OntClass.COMPUTATIONALDEFINITION);
	    String fileName = support.getFileName();

	    // Whitespace in the base name is trimmed and collapsed before it is joined to the file
	    // name with "/".
	    String fullName = fileName + "/" +  StringUtils.normalizeSpace(baseName);
		return FileNamingServiceSingleton.getInstance().getFileName(
				fullName, support);
	}
}
