/*
 * Reads and writes .rulepackage XML files that identify a rule package by name and uuid.
 * extractMetaData takes the first name and uuid elements, copies the document's namespace
 * declarations onto the description through ODMUtilities, and registers it with the shared
 * ODMEmitterBase instance. emit writes the description held by the RuleEmissionContent back out,
 * rebuilding the root element's namespaces from the same description.
 */
package com.midadex.business.rules.emitter.odm.filetype.dotrulepackage;

import com.midadex.business.rules.emitter.odm.constants.ODMConstants;
import com.midadex.business.rules.emitter.odm.content.base.FileDescription;
import com.midadex.business.rules.emitter.odm.content.base.IODMEmitter;
import com.midadex.business.rules.emitter.odm.content.base.RuleEmissionContent;
import com.midadex.business.rules.emitter.odm.generated.ODMEmitterBase;
import com.midadex.business.rules.emitter.odm.utils.ODMUtilities;
import com.midadex.framework.ast.ASTDocument;

import java.io.InputStream;
import java.io.PrintWriter;

/**
 * .rulepackage are xml files that identify an ODM rule package
 */
public class ODMEmitterDotRulePackage implements IODMEmitter, ODMConstants {

	public void emit(RuleEmissionContent rec, PrintWriter out) {
		out.print(emitDotRulesPackage(rec.getDotRulePackage()));
	}

	@Override
	public FileDescription extractMetaData(String fileName, InputStream is) {
		ASTDocument dom = new ASTDocument(is);

		String name = dom.getFirstDescendantOrSelf("name").getTextValue();
		String path = fileName;
		// Unlike the project emitters, the uuid is kept here, and emitDotRulesPackage writes back
		// whatever getUUID returns.
		String uuid = dom.getFirstDescendantOrSelf("uuid").getTextValue();

		DotRulePackageFileDescription df = new DotRulePackageFileDescription(
				path, name, uuid);

		ODMUtilities.extractNamespaces(dom, df);

		ODMEmitterBase.getInstance().addMetadata(fileName, df);
		return df;
	}

	private String emitDotRulesPackage(FileDescription dotRulePackage) {
		// The namespace string is placed straight after the xmi:version attribute, inside the root
		// element's opening tag.
		String namespaces = ODMUtilities.addNamespaces(dotRulePackage);

		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<ilog.rules.studio.model.base:RulePackage xmi:version=\"2.0\""
				+ namespaces + ">\n");
		sb.append("    <name>" + dotRulePackage.getFileNameWithoutExtension()
				+ "</name>\n");
		sb.append("    <uuid>" + dotRulePackage.getUUID() + "</uuid>\n");
		sb.append("</ilog.rules.studio.model.base:RulePackage>\n");

		return sb.toString();
	}

	public static String getFileExtension() {
		return ".rulepackage";
	}
}
