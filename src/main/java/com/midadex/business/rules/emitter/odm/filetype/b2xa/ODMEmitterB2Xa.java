/*
 * Converts between .b2xa translation files and B2XaFileDescription. extractMetaData parses a
 * stream, keeps the id as the uuid along with an optional lang, copies the namespace declarations
 * and registers the description with the ODMEmitterBase singleton under the file name. emit
 * rebuilds the text from such a description, and the PrintWriter variant writes the description
 * held by a RuleEmissionContent.
 */
package com.midadex.business.rules.emitter.odm.filetype.b2xa;

import com.midadex.business.rules.emitter.odm.constants.ODMConstants;
import com.midadex.business.rules.emitter.odm.content.base.FileDescription;
import com.midadex.business.rules.emitter.odm.content.base.IODMEmitter;
import com.midadex.business.rules.emitter.odm.content.base.RuleEmissionContent;
import com.midadex.business.rules.emitter.odm.generated.ODMEmitterBase;
import com.midadex.business.rules.emitter.odm.utils.ODMUtilities;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;

import java.io.InputStream;
import java.io.PrintWriter;

/**
 * Reads a .b2xa translation file into a B2XaFileDescription and writes one back out.
 */
public class ODMEmitterB2Xa implements IODMEmitter, ODMConstants {

	public void emit(RuleEmissionContent rec, PrintWriter out) {
		out.print(emit(rec.getB2XaFile()));
	}

	/**
	 * The whole path serves as the file name, as for .voc files.
	 */
	@Override
	public FileDescription extractMetaData(String fileName, InputStream is) {

		ASTDocument dom = new ASTDocument(is);

		ASTElement root = dom.getDocumentElement();

		String uuid = root.getFirstChild("id").getTextValue();

		B2XaFileDescription df = new B2XaFileDescription(fileName, fileName, uuid);

		ODMUtilities.extractNamespaces(dom, df);

		// lang is optional, while id is read without a presence check.
		if (root.hasChild("lang")) {
			df.setLang(root.getFirstChild("lang").getTextValue());
		}

		// The call goes through getInstance, which may first build the singleton's map.
		ODMEmitterBase.getInstance().addMetadata(fileName, df);

		return df;
	}

	public String emit(B2XaFileDescription b2xaFile) {

		StringBuffer sb = new StringBuffer();

		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<b2x:translation" + ODMUtilities.addNamespaces(b2xaFile) + ">\n");
		sb.append("    <id>" + b2xaFile.getUUID() + "</id>\n");
		// lang is written only when it is set, so a file read without lang is written back without
		// one. With lang set to arl, the output has the layout shown in
		// populateFSFN_BOM_BOM_MODEL_B2XA.
		if (b2xaFile.getLang() != null) {
			sb.append("    <lang>" + b2xaFile.getLang() + "</lang>\n");
		}
		sb.append("</b2x:translation>\n");

		return sb.toString();
	}

	public static String getFileExtension() {
		return ".b2xa";
	}

}
