/*
 * Reads a rule file, parsed as an XML document, into a BrlFileDescription and writes one back as
 * ActionRule XML. extractMetaData takes the name, the uuid, one or two definition elements, the
 * namespaces and the optional status, priority and documentation. It then registers the
 * description with ODMEmitterBase. emit(BrlFileDescription) rebuilds the XML from those fields,
 * and the PrintWriter overload prints the result.
 */
package com.midadex.business.rules.emitter.odm.filetype.brl;

import com.midadex.business.rules.emitter.odm.constants.ODMConstants;
import com.midadex.business.rules.emitter.odm.content.base.FileDescription;
import com.midadex.business.rules.emitter.odm.content.base.IODMEmitter;
import com.midadex.business.rules.emitter.odm.content.base.RuleEmissionContent;
import com.midadex.business.rules.emitter.odm.generated.ODMEmitterBase;
import com.midadex.business.rules.emitter.odm.utils.ODMUtilities;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.generation.utils.GenerationUtils;

import java.io.InputStream;
import java.io.PrintWriter;

public class ODMEmitterBrl implements IODMEmitter, ODMConstants {

	public void emit(RuleEmissionContent rec, PrintWriter outBrl) {
		outBrl.print(emit(rec.getBrlFile()));
	}

	@Override
	public FileDescription extractMetaData(String fileName, InputStream is) {

		ASTDocument dom = new ASTDocument(is);

		ASTElement root = dom.getDocumentElement();

		// The name and uuid elements are read without a presence check, unlike the optional
		// elements below.
		String name = root.getFirstChild("name").getTextValue();
		String path = fileName;
		String uuid = root.getFirstChild("uuid").getTextValue();

		String rule1;
		String rule2;

		ASTList definitions = root.getChildren("definition");

		// One definition fills the first rule and two fill both; none, or more than two, leave
		// both null.
		if (definitions.size() == 1) {
			rule1 = definitions.get(0).getTextValue();
			rule2 = null;
		} else if (definitions.size() == 2) {
			rule1 = definitions.get(0).getTextValue();
			rule2 = definitions.get(1).getTextValue();
		} else {
			rule1 = null;
			rule2 = null;

		}

		// The description's file name is the text of the name element, while its path is the file
		// name passed in.
		BrlFileDescription df = new BrlFileDescription(path, name, uuid, rule1);

		df.setRule2(rule2);

		ODMUtilities.extractNamespaces(dom, df);

		if (root.hasChild("status")) {
			String status = root.getFirstChild("status").getTextValue();
			df.setStatus(status);
		}
		if (root.hasChild("priority")) {
			String priority = root.getFirstChild("priority").getTextValue();
			df.setPriority(priority);
		}
		if (root.hasChild("documentation")) {
			String documentation = root.getFirstChild("documentation").getTextValue();
			df.setDocumentation(documentation);
		}

		ODMEmitterBase.getInstance().addMetadata(fileName, df);

		return df;

	}

	public String emit(BrlFileDescription brlFile) {

		// The returned text is appended directly after the root element's xmi:version attribute.
		String namespaces = ODMUtilities.addNamespaces(brlFile);

		String name = brlFile.getFileNameWithoutExtension();
		String uuid = brlFile.getUUID();

		String priority = brlFile.getPriority();
		String status = brlFile.getStatus();
		String documentation = brlFile.getDocumentation();

		String rule1 = brlFile.getRule();
		String rule2 = brlFile.getRule2();

		StringBuffer sb = new StringBuffer();

		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<ilog.rules.studio.model.brl:ActionRule xmi:version=\"2.0\"" + namespaces + ">\n");
		// The name, priority and status are XML-escaped; the uuid is written as it is, and the
		// documentation and rules go into CDATA sections unescaped.
		sb.append("    <name>" + GenerationUtils.escapeXml(name) + "</name>\n");
		sb.append("    <uuid>" + uuid + "</uuid>\n");
		if (priority != null) {
			sb.append("    <priority>" + GenerationUtils.escapeXml(priority) + "</priority>\n");
		}
		if (status != null) {
			sb.append("    <status>" + GenerationUtils.escapeXml(status) + "</status>\n");
		}
		if (documentation != null) {
			sb.append("    <documentation><![CDATA[" + documentation + "]]></documentation>\n");
		}
		// With a second rule, the first definition comes before locale and the second after it;
		// with one rule, locale comes first.
		if (rule2 != null) {
			sb.append("    <definition><![CDATA[" + rule1 + "]]></definition>\n");
			sb.append("    <locale>en_US</locale>\n");
		} else {
			sb.append("    <locale>en_US</locale>\n");
			sb.append("    <definition><![CDATA[" + rule1 + "]]></definition>\n");
		}
		if (rule2 != null) {
			sb.append("    <definition><![CDATA[" + rule2 + "]]></definition>\n");
		}
		sb.append("</ilog.rules.studio.model.brl:ActionRule>\n");

		return sb.toString();
	}

	/**
	 * The file extension this emitter handles.
	 */
	public static String getFileExtension() {
		return ".brl";
	}

}
