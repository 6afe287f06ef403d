package com.midadex.business.rules.core;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a business logic tree: an AST element name, its text (null for the root) and the
 * nodes below it.
 */
public class BusinessLogicNode
	{
	@Expose
	final String name;
	@Expose
	final String text;
	@Expose
	final List<BusinessLogicNode> children=new ArrayList<BusinessLogicNode>();

	public BusinessLogicNode(final String name,final String text)
		{
		this.name=name;
		this.text=text;
		}

	public void addChild(final BusinessLogicNode child)
		{
		children.add(child);
		}
	} // BusinessLogicNode
