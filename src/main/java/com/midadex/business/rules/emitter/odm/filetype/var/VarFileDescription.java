package com.midadex.business.rules.emitter.odm.filetype.var;

import com.midadex.business.rules.emitter.odm.content.base.FileDescription;
import com.midadex.business.rules.emitter.odm.content.base.ProjectMapper;
import com.midadex.business.rules.emitter.odm.content.var.VarVariables;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Description of one .var file: the base file data plus its variables, in the order they were
 * added.
 */
public class VarFileDescription extends FileDescription
{
	@Override
	public void generateHtml(HtmlRoot html,HtmlTable table)         // Generate the html for the .var file.
	{
		super.generateHtml(html, table);
		for (VarVariables variables : variables)                    // List the variable for this .var file.
		{
			// Each variable gets its own title row, followed by the rows it adds itself.
			table.addRowTitle(table,"BlanchedAlmond", "2","Variable");
			variables.generateHtml(html,table);
		}
	}
	/**
	 * Constructor for type .var
	 * @param filePath         -->  the file path of the file
	 * @param fileName         -->  the file name
	 * @param uuid             -->  the uuid of the .var file.
	 */
	public VarFileDescription(String filePath,String fileName,String uuid) 
	{
		super(filePath,fileName,uuid);
	}
	private final List<VarVariables> variables = new ArrayList<VarVariables>();
	
	/**
	 * Returns the live list. emitVar iterates it directly, so changes show up in the next emit.
	 */
	public List<VarVariables> getVariables()
	{
		return variables;
	}

	public void addVariable(VarVariables var)
	{
		variables.add(var);
	}
	@Override
	protected void modifyOtherNameAndUUID(ProjectMapper pm)
	{
	}

}
