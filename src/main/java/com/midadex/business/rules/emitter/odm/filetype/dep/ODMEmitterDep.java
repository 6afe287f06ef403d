/*
 * Reads deployment (.dep) XML into a DepFileDescription and writes one back out as XML text.
 * extractMetaData parses the stream and copies the root attributes, annotation details, targets,
 * version policies and operations into the description. It then registers the description with the
 * shared ODMEmitterBase instance under the file name. emit later takes the description from
 * RuleEmissionContent and hands it to emitDep. emitDep builds the document by string concatenation
 * in a fixed order: annotations, name, uuid, targets, operations, then version policies.
 */
package com.midadex.business.rules.emitter.odm.filetype.dep;

import com.midadex.business.rules.emitter.odm.constants.ODMConstants;
import com.midadex.business.rules.emitter.odm.content.base.FileDescription;
import com.midadex.business.rules.emitter.odm.content.base.IODMEmitter;
import com.midadex.business.rules.emitter.odm.content.base.RuleEmissionContent;
import com.midadex.business.rules.emitter.odm.generated.ODMEmitterBase;
import com.midadex.business.rules.emitter.odm.utils.ODMUtilities;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.generation.utils.GenerationUtils;
import com.midadex.framework.schema.NameValuePair;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.List;

public class ODMEmitterDep implements IODMEmitter,ODMConstants
{
	
	

	public void emit(RuleEmissionContent rec, PrintWriter out)
	{
		out.print(emitDep(rec.getDepFile()));
	}

	@Override
	public FileDescription extractMetaData(final String fileName, InputStream is)
	{
		
		// name and uuid come from the first matching element anywhere in the tree, the root
		// included.
		final ASTDocument dom=new ASTDocument(is);
		
		String name = dom.getFirstDescendantOrSelf("name").getTextValue();
		// The stored path is the file name passed in by the caller, while the description's file
		// name comes from the name element.
		String path = fileName;
		String uuid = dom.getFirstDescendantOrSelf("uuid").getTextValue();
		

		final DepFileDescription df = new DepFileDescription(path, name, uuid);

		// The namespaces are captured here so that emitDep can write them back through
		// addNamespaces.
		ODMUtilities.extractNamespaces(dom, df);
		
		ASTElement root = dom.getDocumentElement();
		
		df.setProduction(root.getAttributeIfPresent("production"));
		df.setRuleAppName(root.getAttributeIfPresent("ruleAppName"));
				
		
		// Walks eAnnotations and then their details children; each details element adds one
		// key/value pair, in document order.
		dom.getChildren("eAnnotations")
				.getChildren("details")
				.process(new ASTCustomProcessor()
				{
					@Override
					public void process(ASTElement elem)
					{
						df.addAnnotationDetails(elem.getAttribute("key"), elem.getAttribute("value"));
					}
				});

		dom.getChildren("targets").process(new ASTCustomProcessor()
		{
			
			@Override
			public void process(ASTElement elem)
			{
				df.addTarget(elem.getAttribute("label"));
				
			}
		});

		
		// All version policy attributes are optional. The description is read only when a
		// description child exists; otherwise it stays unset.
		dom.getChildren("versionPolicies").process(new ASTCustomProcessor()
		{
			
			@Override
			public void process(ASTElement elem)
			{
				VersionPolicies vp=new VersionPolicies();
				// The object is added before its fields are set. The list holds the same
				// reference, so the later setters still show in the description.
				df.addVersionPolicies(vp);
				
				vp.setLabel(elem.getAttributeIfPresent("label"));
				vp.setRuleset(elem.getAttributeIfPresent("ruleset"));
				vp.setDefaultValue(elem.getAttributeIfPresent("default"));
				vp.setRecurrent(elem.getAttributeIfPresent("recurrent"));
				if (elem.hasChild("description"))
				{
					vp.setDescription(elem.getFirstChild("description").getTextValueIfPresent());
				}
			}
		});

		
		dom.getChildren("operations").process(new ASTCustomProcessor()
		{

			@Override
			public void process(ASTElement elem)
			{

				// <operations active="false" operationName="Decision">
				Operations operations = new Operations();

				operations.setName(elem.getAttributeIfPresent("operationName"));
				operations.setActive(elem.getAttributeIfPresent("active"));
				df.addOperations(operations);

				
				// For each properties element only its first value child is processed, and the key
				// is taken from that parent properties element.
				elem.getChildren("properties").getFirstChild("value").process(new ASTCustomProcessor()
				{
					
					@Override
					public void process(ASTElement elem)
					{
						String name = elem.getParent().getAttributeIfPresent("key");
						String value = elem.getTextValueIfPresent();
						operations.addProperty(name, value);
					}
				});
				
				
				// If an operation has several operation children, each one overwrites the href, so
				// the last one wins.
				elem.getChildren("operation").process(new ASTCustomProcessor()
				{
					
					@Override
					public void process(ASTElement elem)
					{
						String href = elem.getAttributeIfPresent("href");
						operations.setDopFileHref(href);
					}
				});
				
			}
		});

		// Registers the finished description with the shared singleton under the caller's file
		// name before returning it.
		ODMEmitterBase.getInstance().addMetadata(fileName, df);

		return df;
	}


	private String emitDep(DepFileDescription depFile)
	{

		String namespaces = ODMUtilities.addNamespaces(depFile);
		String depFileName = depFile.getFileName();
		String depFileUUID = depFile.getUUID();
		List<NameValuePair<String, String>> annotationDetails = depFile.getAnnotationDetails();

		StringBuffer sb = new StringBuffer();

		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		// The production and ruleAppName fragments sit between managingXom and xmi:version, and
		// the namespaces close the start tag.
		sb.append("<com.ibm.rules.studio.model.decisionservice:Deployment managingXom=\"true\"" + depFile.getProductionAttribute() + depFile.getRuleAppNameAttribute()
				+ " xmi:version=\"2.0\"" + namespaces + ">\n");
		// An empty list produces no eAnnotations element at all, not an empty one.
		if (!annotationDetails.isEmpty())
		{
			sb.append("    <eAnnotations source=\"ilog.rules.custom_properties\">\n");
			for (NameValuePair<String, String> annotationDetail : annotationDetails)
			{
				sb.append("        <details key=\"" + GenerationUtils.escapeXml(annotationDetail.getName()) + "\" value=\"" + GenerationUtils.escapeXml(annotationDetail.getValue()) + "\"/>\n");
			}
			sb.append("    </eAnnotations>\n");
		}

		sb.append("    <name>" + depFileName + "</name>\n");
		sb.append("    <uuid>" + depFileUUID + "</uuid>\n");

		for (String target : depFile.getTargets())
		{
			sb.append("    <targets label=\"" + GenerationUtils.escapeXml(target) + "\"/>\n");
		}

		for (Operations operations : depFile.getOperationsList())
		{
			// The active fragment is placed before operationName, and the operation name is
			// XML-escaped.
			sb.append("    <operations" + operations.getActiveAttribute() + " operationName=\"" + GenerationUtils.escapeXml(operations.getName()) + "\">\n");

			String dopFileHref = operations.getHrefDopFile();
			// the looked-up description is not used for the output
			ODMEmitterBase.getInstance().findDopFileDescriptionByHref(operations.getHrefDopFile());

			sb.append("        <operation href=\"" + dopFileHref + "\"/>\n");

			for (NameValuePair<String, String> nvp : operations.getProperties())
			{
				sb.append("        <properties key=\"" + GenerationUtils.escapeXml(nvp.getName()) + "\">\n");
				// Property values are wrapped in CDATA, so any markup they contain is kept as text
				// instead of being escaped.
				sb.append("            <value><![CDATA[" + nvp.getValue() + "]]></value>\n");
				sb.append("        </properties>\n");

			}

			sb.append("    </operations>\n");
		}

		for (VersionPolicies vp : depFile.getVersionPoliciesList())
		{
			// The attribute fragments follow a fixed order: default, label, recurrent, ruleset.
			// Every policy gets a description element, whether or not one was read.
			sb.append("    <versionPolicies" + vp.getDefaultAttribute() + vp.getLabelAttribute() + vp.getRecurrentAttribute() + vp.getRulesetAttribute() + ">\n");
			sb.append("        <description><![CDATA[" + vp.getDescription() + "]]></description>\n");
			sb.append("    </versionPolicies>\n");
		}

		sb.append("</com.ibm.rules.studio.model.decisionservice:Deployment>\n");

		return sb.toString();
	}


	public static String getFileExtension()
	{
		return ".dep";
	}

}
