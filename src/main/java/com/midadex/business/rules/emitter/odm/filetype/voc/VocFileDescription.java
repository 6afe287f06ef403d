/*
 * Description of a parsed .voc file: the optional file value plus the class sections, each with
 * its mutator lines. generateHtml adds these to the base report table as a file entry and a Code
 * row that shows the raw lines.
 */
package com.midadex.business.rules.emitter.odm.filetype.voc;

import com.google.gson.annotations.Expose;
import com.midadex.business.rules.emitter.odm.content.base.FileDescription;
import com.midadex.business.rules.emitter.odm.content.base.ProjectMapper;
import com.midadex.framework.generation.utils.GenerationUtils;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlRow;
import com.midadex.framework.html.HtmlTable;

import java.util.ArrayList;
import java.util.List;

public class VocFileDescription extends FileDescription
{
	@Expose
	private String file;
	@Expose
	private final List<ClassVerbalization> classVerbalizationList = new ArrayList<ClassVerbalization>();
	
	@Override
	public void generateHtml(HtmlRoot html,HtmlTable table)         // Generate the html for the .voc file.
	{
		super.generateHtml(html, table);
		table.addNameValuePair("file",file);
		HtmlRow row = table.addRow();
		row.addCell().addContent("Code");
		StringBuffer sb = new StringBuffer();
		for (ClassVerbalization cv : classVerbalizationList)
		{
			sb.append("<br />");
			// Lines are XML-escaped so their text displays literally, while the <br /> separators
			// around them stay as markup. The report shows each header's original line, whereas
			// emit rebuilds it from the class name.
			sb.append(GenerationUtils.escapeXml(cv.getLine()));
			sb.append("<br />");
			for (DetailVerbalization details:cv.getDetailVerbalizationList())
			{
				sb.append(GenerationUtils.escapeXml(details.getLine()));
				sb.append("<br />");
			}
		}
		row.addCell().addContent(sb.toString());
	}
	
	public VocFileDescription(String filePath,String fileName,String uuid) 
	{
		super(filePath,fileName,uuid);
	}

	public void setFile(String file) 
	{
		this.file = file;
	}

	public String getFile()
	{
		return file;
	}
	@Override
	protected void modifyOtherNameAndUUID(ProjectMapper pm)
	{
	}

	/**
	 * Copies the entries into the field's own final list, so later changes to the caller's list do
	 * not affect this description.
	 */
	public void setClassVerbalizationList(List<ClassVerbalization> classVerbalizationList) 
	{
		this.classVerbalizationList.clear();
		this.classVerbalizationList.addAll(classVerbalizationList);
	}

	public List<ClassVerbalization> getClassVerbalizationList()
	{
		return classVerbalizationList;
	}

}
