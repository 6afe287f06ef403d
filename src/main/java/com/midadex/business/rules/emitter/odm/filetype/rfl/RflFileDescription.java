/*
 * Holds everything extractMetaData reads from a rule-flow file: the base name, path and UUID, the
 * import text, the advanced-properties identifier, and ordered lists of tasks, nodes, transitions
 * and resource data. Each add method creates an empty item, appends it and returns it, so the
 * parser fills the item after it is already in the list. generateHtml renders the same content as
 * rows in an HTML table.
 */
package com.midadex.business.rules.emitter.odm.filetype.rfl;

import com.google.gson.annotations.Expose;
import com.midadex.business.rules.emitter.odm.content.base.FileDescription;
import com.midadex.business.rules.emitter.odm.content.base.ProjectMapper;
import com.midadex.framework.generation.utils.GenerationUtils;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlTable;

import java.util.ArrayList;
import java.util.List;

public class RflFileDescription extends FileDescription {
    @Expose
    private String importText;
    @Expose
    private String advancedPropertiesIdentifier;
    
    @Expose
    private final List<Task> taskList = new ArrayList<Task>();
    @Expose
    private final List<Node> nodeList = new ArrayList<Node>();
    @Expose
    private final List<Transition> transitionList = new ArrayList<Transition>();
    @Expose
    private final List<ResourceData> resourceDataList = new ArrayList<ResourceData>();
    
    @Override
    public void generateHtml(HtmlRoot html, HtmlTable table) {
    	// Base fields come first, then the two single values, then each item under its own titled
    	// row, grouped by kind in the order tasks, nodes, transitions, resource data.
    	super.generateHtml(html, table);
    	table.addNameValuePair("importText", importText);
    	table.addNameValuePair("advancedPropertiesIdentifier", advancedPropertiesIdentifier);

    	for (Task task : taskList) {
			table.addRowTitle(table, "BlanchedAlmond", "2", "Task");
    		task.generateHtml(html, table);
    	}
    	for (Node node : nodeList) {
			table.addRowTitle(table, "BlanchedAlmond", "2", "Node");
    		node.generateHtml(html, table);
    	}
    	for (Transition transition : transitionList) {
			table.addRowTitle(table, "BlanchedAlmond", "2", "Transition");
    		transition.generateHtml(html, table);
    	}
    	for (ResourceData resourceData : resourceDataList) {
			table.addRowTitle(table, "BlanchedAlmond", "2", "ResourceData");
    		resourceData.generateHtml(html, table);
    	}
    }
    
 

    
    
    public RflFileDescription(String filePath, String fileName, String uuid) {
		super(filePath, fileName, uuid);
	}



	public List<Task> getTaskList() {
		return taskList;
	}




	/**
	 * The name becomes the Task's fixed class; its other fields stay null until the caller sets
	 * them.
	 */
	public Task addTask(String name) {
    	Task task = new Task(name);
    	taskList.add(task);
    	return task;
	}




	public List<Node> getNodeList() {
		return nodeList;
	}




	public Node addNode() {
		Node node = new Node();
		nodeList.add(node);
		return node;
	}




	public List<Transition> getTransitionList() {
		return transitionList;
	}




	public Transition addTransition() {
		Transition transition = new Transition();
		transitionList.add(transition);
		return transition;
	}




	public List<ResourceData> getResourceDataList() {
		return resourceDataList;
	}




	public ResourceData addResourceData() {
		ResourceData resourceData = new ResourceData();
		resourceDataList.add(resourceData);
		return resourceData;
	}




	public void setImportText(String importText) {
    	this.importText = importText;
    }
	
	public String getImportText() {
		return importText;
	}

	public void setAdvancedPropertiesIdentifier(String advancedPropertiesIdentifier) {
    	this.advancedPropertiesIdentifier = advancedPropertiesIdentifier;
    }
	
	public String getAdvancedPropertiesIdentifier() {
		return advancedPropertiesIdentifier;
	}

	/**
	 * Builds the Identifier attribute fragment that emit appends to the advancedProperties
	 * element.
	 */
	public String getAdvancedPropertiesIdentifierAttribute() {
		return GenerationUtils.getAtttibuteInsert("Identifier", advancedPropertiesIdentifier);
	}




	@Override
	protected void modifyOtherNameAndUUID(ProjectMapper pm) {
		// not applicable
	}


	
}
