package com.midadex.business.rules.core;

import com.google.gson.annotations.Expose;

/**
 * A variable a rule uses, with its direction ("input" or "output"); both may be null for a
 * combination or group node.
 */
public class RuleVariable
	{
	@Expose
	final String variable;
	@Expose
	final String direction;

	public RuleVariable(final String variable,final String direction)
		{
		this.variable=variable;
		this.direction=direction;
		}
	} // RuleVariable
