/*
 * Reads and writes rule-flow XML files, carrying their content in an RflFileDescription.
 * extractMetaData walks a fixed path from the document root: name and uuid, then rfModel/Ruleflow.
 * Under Ruleflow, Body holds the task, node and transition lists, while Resources and Properties
 * hold resource data, imports and an advanced-properties identifier. The filled description is
 * registered with the shared ODMEmitterBase instance under the file name. The private emit later
 * rebuilds the XML from a description in the same element order, adding fixed values such as the
 * en_US locale.
 */
package com.midadex.business.rules.emitter.odm.filetype.rfl;

import com.midadex.business.rules.emitter.odm.constants.ODMConstants;
import com.midadex.business.rules.emitter.odm.content.base.FileDescription;
import com.midadex.business.rules.emitter.odm.content.base.IODMEmitter;
import com.midadex.business.rules.emitter.odm.content.base.RuleEmissionContent;
import com.midadex.business.rules.emitter.odm.generated.ODMEmitterBase;
import com.midadex.business.rules.emitter.odm.utils.ODMUtilities;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.generation.utils.GenerationUtils;

import java.io.InputStream;
import java.io.PrintWriter;

public class ODMEmitterRfl implements IODMEmitter, ODMConstants {

	/** 
	 * Perform the emission to the given printwriter
	 * @param rec the emission content
	 * @param out the write stream to emit content
	 */
	public void emit(RuleEmissionContent rec, PrintWriter out) {
		// Delegates to the private emit overload, which returns the whole document as one string.
		out.print(emit(rec.getRflFile()));
	}

	

	@Override
	public FileDescription extractMetaData(String fileName, InputStream is) {
		
		ASTDocument dom = new ASTDocument(is);
		
		
		ASTElement root = dom.getDocumentElement();

		
		String name = root.getFirstChild("name").getTextValue();
		
		String path = fileName;
		String uuid = root.getFirstChild("uuid").getTextValue();
		final RflFileDescription df = new RflFileDescription(path, name, uuid);

		
		// The path down to Ruleflow is kept in ruleFlow because both Body and the Resources and
		// Properties sections below hang from it.
		ASTList ruleFlow = root
                                .getChildren("rfModel")
				.getChildren("Ruleflow");

				
		ASTList body = ruleFlow.getChildren("Body");

				
		// Every child of TaskList becomes a Task whose element name is stored as its task class;
		// emit reuses that name as the tag, so the kind of task survives a round trip.
		body.getChildren("TaskList").getChildren().process(new ASTCustomProcessor() {
					@Override
					public void process(ASTElement elem) {
						// The task is added to the description before its fields are set; the
						// inner processors capture it as a final local to fill in the action and
						// rule package data.
						final Task task = df.addTask(elem.getName());
						task.setIdentifier(elem.getAttributeIfPresent("Identifier"));
						task.setExecutionMode(elem.getAttributeIfPresent("ExecutionMode"));
						task.setExitCriteria(elem.getAttributeIfPresent("ExitCriteria"));
						task.setOrdering(elem.getAttributeIfPresent("Ordering"));
						
						
						
						elem.getChildren("Actions")
						.process(new ASTCustomProcessor() {
							@Override
							public void process(ASTElement elem) {
								// If a task has several Actions elements, each call overwrites the
								// previous values, so the last one wins; emit writes an Actions
								// child only when this text is non-null.
								task.setActionLanguage(elem.getAttributeIfPresent("Language"));
								task.setActionText(elem.getTextValueIfPresent());
								
							}});
						
						elem.getChildren("RuleList")
						.getChildren("Package")
						.process(new ASTCustomProcessor() {
							@Override
							public void process(ASTElement elem) {
								// Likewise only the last Package under RuleList is kept, and only
								// its Name attribute.
								task.setRulePackageName(elem.getAttributeIfPresent("Name"));
								
							}});
								
					}});
						
		// Nodes keep only the Identifier and Task attributes; the child's element name is not
		// stored, and emit writes every node as TaskNode.
		body.getChildren("NodeList").getChildren().process(new ASTCustomProcessor() {
					@Override
					public void process(ASTElement elem) {
						Node node = df.addNode();
						node.setIdentifier(elem.getAttributeIfPresent("Identifier"));
						node.setTask(elem.getAttributeIfPresent("Task"));
					}});
        		
        body.getChildren("TransitionList").getChildren().process(new ASTCustomProcessor() {
                    @Override
                    public void process(ASTElement elem) {
                        // As with tasks, the transition is appended first and filled afterwards
                        // through the captured reference.
                        final Transition transition = df.addTransition();
                        transition.setIdentifier(elem.getAttributeIfPresent("Identifier"));
                        transition.setSource(elem.getAttributeIfPresent("Source"));
                        transition.setTarget(elem.getAttributeIfPresent("Target"));
                                
                        
                        elem.getChildren("Conditions")
                        .process(new ASTCustomProcessor() {
                            @Override
                            public void process(ASTElement elem) {
                                transition.setConditionLanguage(elem.getAttributeIfPresent("Language"));
                                // Only the last Conditions element counts; emit decides from this
                                // text alone whether to write a Conditions child, so a language
                                // without text is not written out.
                                transition.setConditionText(elem.getTextValueIfPresent());
                                
                            }});
                                
                    }});
                        

        // Resource data sits beside Body under Ruleflow, not inside it; each Data element gives
        // one entry with its Name attribute and text.
        ruleFlow.getChildren("Resources")
                        .getChildren("ResourceSet")
                        .getChildren("Data").process(new ASTCustomProcessor() {
					@Override
					public void process(ASTElement elem) {
						ResourceData resourceData = df.addResourceData();
						resourceData.setName(elem.getAttributeIfPresent("Name"));
						resourceData.setText(elem.getTextValueIfPresent());
					}});
        		

        // Each imports or advancedProperties element overwrites the stored value. Where one is
        // absent the value stays as it was, and emit uses these two values to choose between a
        // self-closing and a full Properties element.
        ruleFlow.getChildren("Properties").process(new ASTCustomProcessor() {
					@Override
					public void process(ASTElement elem) {
                                            elem.getChildren("imports")
                                            .process(new ASTCustomProcessor() {
                                                @Override
                                                public void process(ASTElement elem) {
                                                    df.setImportText(elem.getTextValueIfPresent());
                                                }});

                                            elem.getChildren("advancedProperties")
                                            .process(new ASTCustomProcessor() {
                                                    @Override
                                                    public void process(ASTElement elem) {
                                                            df.setAdvancedPropertiesIdentifier(elem.getAttributeIfPresent("Identifier"));
                                                    }});
                                                
					}});


        ODMEmitterBase.getInstance().addMetadata(fileName, df);
        return df;
    }

    private String emit(RflFileDescription rflFile) {
        StringBuffer sb = new StringBuffer();
        
        String rflName = rflFile.getFileName();
        String rflUUID = rflFile.getUUID();
        
		
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<ilog.rules.studio.model.ruleflow:RuleFlow xmi:version=\"2.0\" xmlns:ilog.rules.studio.model.ruleflow=\"http://ilog.rules.studio/model/ruleflow.ecore\" xmlns:xmi=\"http://www.omg.org/XMI\">\n");
        // The name is escaped for XML before output, while the UUID is inserted as it is.
        sb.append("    <name>"+ GenerationUtils.escapeXml(rflName)+ "</name>\n");
        sb.append("    <uuid>"+ rflUUID+ "</uuid>\n");
        // Locale and categories are fixed values, written whatever the input held; the ResourceSet
        // below also uses en_US.
        sb.append("    <locale>en_US</locale>\n");
        sb.append("    <categories>any</categories>\n");
        sb.append("    <rfModel>\n");
        sb.append("        <Ruleflow xmlns=\"http://schemas.ilog.com/Rules/7.0/Ruleflow\">\n");
        sb.append("            <Body>\n");
        sb.append("                <TaskList>\n");

        for (Task task : rflFile.getTaskList()) {
        	// The start tag's terminator depends on the action text and rule package name. These
        	// also decide below whether child elements and a closing tag follow; the closing tag
        	// comes once, after the last child.
        	sb.append("                    <" + task.getTaskClass() + task.getExecutionModeAttribute() + task.getExitCriteriaAttribute() + task.getIdentifierAttribute() + task.getOrderingAttribute() + ODMUtilities.getElementTerminator(task.getActionText(), task.getRulePackageName()));
        	if (task.getActionText() != null) {
                // Action text goes inside CDATA, so its characters are written without escaping;
                // the closing tag follows here only when no RuleList will come after it.
                sb.append("                        <Actions" + task.getActionLanguageAttribute() +"><![CDATA[" + task.getActionText() + "]]></Actions>\n");
	        	if (task.getRulePackageName() == null) {
	        		sb.append("                    </" + task.getTaskClass() +">\n");
	        	}
        	}
        	// Worked cases: with both action text and package, the output is start tag, Actions,
        	// RuleList and one closing tag. With only a package it is start tag, RuleList, closing
        	// tag. With only action text the tag closes after Actions, and with neither nothing
        	// follows the terminator.
        	if (task.getRulePackageName() != null) {
				sb.append("                        <RuleList>\n");
                sb.append("                            <Package"+ task.getRulePackageNameAttribute() + "/>\n");
				sb.append("                        </RuleList>\n");
	        	sb.append("                    </" + task.getTaskClass() +">\n");
        	}
        }
        
        sb.append("                </TaskList>\n");

        sb.append("                <NodeList>\n");
        for (Node node : rflFile.getNodeList()) {
        	// Nodes have no children, so each one is written as a self-closing element.
        	sb.append("                    <TaskNode" + node.getIdentifierAttribute() + node.getTaskAttribute() +"/>\n");
        }
        sb.append("                </NodeList>\n");

        sb.append("                <TransitionList>\n");

        
        for (Transition transition : rflFile.getTransitionList()) {
        	String conditionText = transition.getConditionText();
        	// Same pattern as tasks: a Conditions child and closing tag follow only when the
        	// condition text is non-null; with null, nothing follows the terminator.
        	sb.append("                    <Transition" + transition.getIdentifierAttribute() + transition.getSourceAttribute() + transition.getTargetAttribute() + ODMUtilities.getElementTerminator(conditionText));
        	if (conditionText != null) {
				sb.append("                        <Conditions" + transition.getConditionLanguageAttribute() + "><![CDATA[" + conditionText +  "]]></Conditions>\n");
	        	sb.append("                    </Transition>\n");
        	}
        }


        sb.append("                </TransitionList>\n");

        sb.append("            </Body>\n");

        sb.append("            <Resources>\n");
        sb.append("                <ResourceSet Locale=\"en_US\">\n");

        
        for (ResourceData resourceData : rflFile.getResourceDataList()) {
        	// Resource text is escaped, unlike the CDATA-wrapped action and condition text.
        	sb.append("                    <Data" + resourceData.getNameAttribute() + ">" + GenerationUtils.escapeXml(resourceData.getText()) + "</Data>\n");
        }
        
        sb.append("                </ResourceSet>\n");
        sb.append("            </Resources>\n");
        
        // Example: with importText and the identifier both null, Properties is self-closing; with
        // imports set and the identifier null, a Properties pair holds only the imports child.
        if (rflFile.getImportText() == null && rflFile.getAdvancedPropertiesIdentifier() == null) {
            sb.append("            <Properties/>\n");
        	
        } else {
            sb.append("            <Properties>\n");
        	if (rflFile.getImportText() != null) {
	            sb.append("                <imports>" + GenerationUtils.escapeXml(rflFile.getImportText()) +"</imports>\n");
        	}
        	if (rflFile.getAdvancedPropertiesIdentifier() != null) {
	            sb.append("                <advancedProperties" + rflFile.getAdvancedPropertiesIdentifierAttribute() +"/>\n");
        	}
            sb.append("            </Properties>\n");
        }
        
        
        sb.append("        </Ruleflow>\n");
        sb.append("    </rfModel>\n");
        sb.append("</ilog.rules.studio.model.ruleflow:RuleFlow>\n");

        		
    	return sb.toString();
    }

    public static String getFileExtension() {
		return ".rfl";
	}
	
}
