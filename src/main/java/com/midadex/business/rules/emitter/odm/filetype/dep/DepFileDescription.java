/*
 * Holds the metadata read from one deployment (.dep) file for two consumers: the emitter, which
 * reads it to rebuild the XML, and the HTML report, which renders it as table rows. During
 * extraction the add methods fill targets, annotation details, version policies and operations in
 * document order. That order is also the output order. Every field except the FileDescription link
 * carries the Expose annotation.
 */
package com.midadex.business.rules.emitter.odm.filetype.dep;

import com.google.gson.annotations.Expose;
import com.midadex.business.rules.emitter.odm.constants.ODMConstants;
import com.midadex.business.rules.emitter.odm.content.base.FileDescription;
import com.midadex.business.rules.emitter.odm.content.base.ProjectMapper;
import com.midadex.business.rules.emitter.odm.utils.ODMUtilities;
import com.midadex.framework.constants.HtmlColors;
import com.midadex.framework.generation.utils.GenerationUtils;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlTable;
import com.midadex.framework.schema.NameValuePair;

import java.util.ArrayList;
import java.util.List;

public class DepFileDescription extends FileDescription implements ODMConstants, HtmlColors
{

	@Expose
	private String ruleAppName;

	@Expose
	private String production;

	@Expose
	private List<String> targets = new ArrayList<String>();

	@Expose
	private List<NameValuePair<String, String>> annotationDetails = new ArrayList<NameValuePair<String, String>>();

	@Expose
	private List<VersionPolicies> versionPoliciesList = new ArrayList<VersionPolicies>();

	@Expose
	private List<Operations> operationsList = new ArrayList<Operations>();

	private FileDescription dopFile;

	@Override
	public void generateHtml(HtmlRoot html, HtmlTable table)
	{
		// The base class rows come first, so the common file data appears above the dep-specific
		// rows.
		super.generateHtml(html, table);
		table.addNameValuePair("Rule App Name", ruleAppName);
		table.addNameValuePair("Production", production);

		table.addNameValuePair("Target", targets);

		table.addNameValuePairGroup("Annotation Details", annotationDetails);

		// Each version policy, and after them each operation, appends its own titled block below
		// the file rows, in list order.
		for (VersionPolicies versionPolicies : versionPoliciesList)
		{
			versionPolicies.generateHtml(html, table);
		}

		for (Operations operations : operationsList)
		{
			operations.generateHtml(html, table);
		}
	}

	public DepFileDescription(String filePath, String fileName, String uuid)
	{
		super(filePath, fileName, uuid);
	}

	public void addTarget(String target)
	{
		targets.add(target);
	}

	public List<String> getTargets()
	{
		return targets;
	}

	/**
	 * Replaces the list reference itself, so later addTarget calls add to the caller's list.
	 */
	public void setTargets(List<String> targets)
	{
		this.targets = targets;
	}

	public void addAnnotationDetails(String name, String value)
	{
		annotationDetails.add(new NameValuePair<String, String>(name, value));
	}

	public List<NameValuePair<String, String>> getAnnotationDetails()
	{
		return annotationDetails;
	}

	public FileDescription getDopFile()
	{
		return dopFile;
	}

	public void addVersionPolicies(VersionPolicies versionPolicies)
	{
		versionPoliciesList.add(versionPolicies);
	}

	public List<VersionPolicies> getVersionPoliciesList()
	{
		return versionPoliciesList;
	}

	public void setVersionPoliciesList(List<VersionPolicies> versionPoliciesList)
	{
		this.versionPoliciesList = versionPoliciesList;
	}

	/**
	 * Returns an attribute fragment named production that emitDep splices straight into the
	 * Deployment start tag.
	 */
	public String getProductionAttribute()
	{
		return GenerationUtils.getAtttibuteInsert("production", production);
	}

	public String getProduction()
	{
		return production;
	}

	public void setProduction(String production)
	{
		this.production = production;
	}

	public String getRuleAppNameAttribute()
	{
		return GenerationUtils.getAtttibuteInsert("ruleAppName", ruleAppName);
	}

	public String getRuleAppName()
	{
		return ruleAppName;
	}

	public void setRuleAppName(String ruleAppName)
	{
		this.ruleAppName = ruleAppName;
	}

	public List<Operations> getOperationsList()
	{
		return operationsList;
	}

	public void addOperations(Operations operations)
	{
		operationsList.add(operations);
	}

	/**
	 * Rewrites each operation's dop file link through the project mapper, so the references follow
	 * files that were renamed or given new UUIDs. All other operation fields stay unchanged.
	 */
	@Override
	protected void modifyOtherNameAndUUID(ProjectMapper pm)
	{
		for (Operations operations : operationsList)
		{
			operations.setHrefDopFile(ODMUtilities.mapToNewState(operations.getHrefDopFile(), pm));
		}
	}

}
