/*
 * Converts ODM variable-set files between XML and metadata. extractMetaData parses the stream as
 * an XML document and reads the name and uuid elements and the namespace declarations. It turns
 * each variables child into a VarVariables entry and registers the resulting description with the
 * shared ODMEmitterBase instance under the file name. emit writes the XML back from the
 * description held in the emission content, so that content must carry a var description before
 * emit is called.
 */
package com.midadex.business.rules.emitter.odm.filetype.var;

import com.midadex.business.rules.emitter.odm.constants.ODMConstants;
import com.midadex.business.rules.emitter.odm.content.base.FileDescription;
import com.midadex.business.rules.emitter.odm.content.base.IODMEmitter;
import com.midadex.business.rules.emitter.odm.content.base.RuleEmissionContent;
import com.midadex.business.rules.emitter.odm.content.var.VarVariables;
import com.midadex.business.rules.emitter.odm.generated.ODMEmitterBase;
import com.midadex.business.rules.emitter.odm.utils.ODMUtilities;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;

import java.io.InputStream;
import java.io.PrintWriter;

public class ODMEmitterVar implements IODMEmitter,CoreConstants,ODMConstants
{
	public void emit(RuleEmissionContent rec,PrintWriter out)
	{
		// Builds the whole document in memory and prints it in a single call.
		out.print(emitVar(rec.getVarFile()));
	}
	/**
	 * Extract the data from the .var file.
	 *  @param fileName  -->  the fileName (with the path) of the .var file
	 *  @param is        -->  the stream containing the .var file
	 */
	@Override
	public FileDescription extractMetaData(String fileName,InputStream is)
	{
		ASTDocument dom 		= new ASTDocument(is);
		String name				= dom.getFirstDescendantOrSelf("name").getTextValueIfPresent();
		String path 			= fileName;
		String uuid	 			= dom.getFirstDescendantOrSelf("uuid").getTextValueIfPresent();
		VarFileDescription df 	= new VarFileDescription(path,name,uuid);
		ODMUtilities.extractNamespaces(dom,df);
		// Each variables element becomes one entry, appended in document order, and that order is
		// kept when the file is written.
		dom.getChildren("variables").process(new ASTCustomProcessor()
		{
			public void process(ASTElement elem) 
			{
				String name 			= elem.getAttributeIfPresent("name");
				String type		 		= elem.getAttributeIfPresent("type");
				String initialValue	 	= elem.getAttributeIfPresent("initialValue");
				String verbalization 	= elem.getAttributeIfPresent("verbalization");
				VarVariables variable 	= new VarVariables(name,type,initialValue,verbalization);
				df.addVariable(variable);
			}
		});	
		// Register the name.
		ODMEmitterBase.getInstance().addMetadata(fileName, df);   
		return df;
	}
	/**
	 * Transform a description into .var file
	 * @param varFile the description to emit
	 */
	private String emitVar(VarFileDescription varFile)
	{
		String namespaces  = ODMUtilities.addNamespaces(varFile);
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");	
		// The namespace string is appended directly after the xmi:version attribute with no
		// separator, so any space before the first declaration must come from addNamespaces.
		sb.append("<ilog.rules.studio.model.base:VariableSet xmi:version=\"2.0\""+namespaces+">\n");
		// The name element is rebuilt from the file name minus its extension, not from the name
		// element that was parsed.
		sb.append("    <name>"+varFile.getFileNameWithoutExtension()+"</name>\n");
		sb.append("    <uuid>"+varFile.getUUID()+"</uuid>\n");
		for (VarVariables variable : varFile.getVariables())
		{
			// Attribute fragments are joined without separators, always in the order initialValue,
			// name, type, verbalization, whatever order they had in the source.
			sb.append("    <variables"+variable.getInitialValueAttribute()+variable.getNameAttribute()+variable.getTypeAttribute()+variable.getVerbalizationAttribute()+"/>\n");
		}
		sb.append("</ilog.rules.studio.model.base:VariableSet>\n");
		return sb.toString();
	}
	public static String getFileExtension()
	{
		return ".var";
	}
}
