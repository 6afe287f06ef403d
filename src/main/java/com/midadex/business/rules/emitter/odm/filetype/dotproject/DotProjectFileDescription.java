/*
 * Holds the parsed contents of a project-description file as lists of project, build-command and
 * nature names, on top of the common FileDescription fields. The emitters fill the lists through
 * the add methods and read them through the getters, which return the fields themselves.
 * generateHtml adds the three lists as rows after the base rows, and modifyOtherNameAndUUID
 * rewrites project references when projects are renamed.
 */
package com.midadex.business.rules.emitter.odm.filetype.dotproject;

import com.google.gson.annotations.Expose;
import com.midadex.business.rules.emitter.odm.constants.ODMConstants;
import com.midadex.business.rules.emitter.odm.content.base.FileDescription;
import com.midadex.business.rules.emitter.odm.content.base.ProjectMapper;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlTable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * .project files are xml files that describe the creation and directory
 * structure of an eclipse project.
 */
public class DotProjectFileDescription extends FileDescription implements ODMConstants {

	@Expose
	private List<String> projects;
	@Expose
	private List<String> buildCommands;
	@Expose
	private List<String> natures;

	@Override
	public void generateHtml(HtmlRoot html, HtmlTable table) {
		super.generateHtml(html, table);
		table.addNameValuePair("projects", projects);
		table.addNameValuePair("buildCommands", buildCommands);
		table.addNameValuePair("natures", natures);
	}

	/**
	 * The lists start empty here, so the add methods can append straight away.
	 */
	public DotProjectFileDescription(String filePath, String fileName,
			String uuid) {
		super(filePath, fileName, uuid);
		projects = new ArrayList<String>();
		buildCommands = new ArrayList<String>();
		natures = new ArrayList<String>();
	}

	public void addProject(String project) {
		projects.add(project);
	}

	public List<String> getProjects() {
		return projects;
	}

	public void addBuildCommand(String buildCommand) {
		buildCommands.add(buildCommand);
	}

	public List<String> getBuildCommands() {
		return buildCommands;
	}

	public void addNature(String nature) {
		natures.add(nature);
	}

	public List<String> getNatures() {
		return natures;
	}

	@Override
	protected void modifyOtherNameAndUUID(ProjectMapper pm) {
		super.modifyOtherNameAndUUID(pm);
		// We have to substitute in changed projects
		Set<String> newProjects = new HashSet<String>();
		for (String project : projects) {
			String newProject = pm.getNewProjectName(project);
			newProjects.add(newProject);
		}
		projects.clear();
		projects.addAll(newProjects);
	}

}
