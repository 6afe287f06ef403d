/*
 * Collects the sections of one rule through setters, one field per section, for Gson to serialize;
 * Gson writes only fields marked @Expose when exposure filtering is on. The class has no getters
 * and no checks, so a section never set stays null and a repeated setter call replaces the earlier
 * value.
 */
package com.midadex.business.rules.core;

import com.google.gson.annotations.Expose;

/**
 * One rule of the Elevance syntax, in the order of its sections.
 */
public class BusinessRule
	{
	@Expose
	String name;
	@Expose
	String category;
	@Expose
	String useCase;
	@Expose
	String description;
	@Expose
	String notes;
	@Expose
	MatchCriteria matchCriteria;
	@Expose
	WorkingMethod workingMethod;

	public void setName(final String name)
		{
		this.name=name;
		}

	public void setCategory(final String category)
		{
		this.category=category;
		}

	public void setUseCase(final String useCase)
		{
		this.useCase=useCase;
		}

	public void setDescription(final String description)
		{
		this.description=description;
		}

	public void setNotes(final String notes)
		{
		this.notes=notes;
		}

	public void setMatchCriteria(final MatchCriteria matchCriteria)
		{
		this.matchCriteria=matchCriteria;
		}

	public void setWorkingMethod(final WorkingMethod workingMethod)
		{
		this.workingMethod=workingMethod;
		}
	} // BusinessRule
