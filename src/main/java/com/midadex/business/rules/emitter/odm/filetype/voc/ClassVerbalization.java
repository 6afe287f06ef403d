/*
 * Holds one class section of a .voc vocabulary: the class name, its original header line, and the
 * mutator lines that follow it, kept in the order they were added. The Gson @Expose marks select
 * the fields that are serialized when Gson is set to exclude unannotated fields.
 */
package com.midadex.business.rules.emitter.odm.filetype.voc;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class ClassVerbalization
{
	enum DirectiveType
	{
		PHASE_NAVIGATION ,
		CONCEPT_LABEL    ,
		PHASE_ACTION
	}
	@Expose
	private final String className;
	@Expose
	private final List<DetailVerbalization> detailVerbalizationList = new ArrayList<DetailVerbalization>();
	@Expose
	private String line;
	public ClassVerbalization(String className,String line)
	{
		super();
		this.className = className;
		this.line = line;
	}
	public String getClassName() 
	{
		return className;
	}
	/**
	 * Each add method appends, so detail entries keep file order and duplicates are kept.
	 */
	public void addPhraseNavigation(String mutatorPath,String line)
	{
		detailVerbalizationList.add(new DetailVerbalization(mutatorPath,DirectiveType.PHASE_NAVIGATION,line)); 
	}
	public void addConceptLabel(String mutatorPath,String line)
	{
		detailVerbalizationList.add(new DetailVerbalization(mutatorPath,DirectiveType.CONCEPT_LABEL,line)); 	
	}
	public void addPhraseAction(String mutatorPath,String line)
	{
		detailVerbalizationList.add(new DetailVerbalization(mutatorPath,DirectiveType.PHASE_ACTION,line)); 
	}
	public List<DetailVerbalization> getDetailVerbalizationList() 
	{
		return detailVerbalizationList;
	}
	public String getLine() 
	{
		return line;
	}
	
}
