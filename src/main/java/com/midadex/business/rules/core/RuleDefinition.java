/*
 * Holds one named rule: a decision tree under a root group node, the variables it uses with their
 * direction or type, and an action map from variable to value. Decisions added through the tree
 * draw their ids from this object's counter and register their variables here. getText renders the
 * rule as If followed by Set lines, getReducedRuleDefinition builds a copy without suppressed
 * conditions, and initialize restores the parent and owner links the tree does not expose.
 */
package com.midadex.business.rules.core;

import com.google.gson.annotations.Expose;
import com.midadex.framework.utilities.ContentContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class RuleDefinition
	{
	public static final String _INDENT_="  ";
	@Expose
	private final String ruleName;
	@Expose
	final List<RuleVariable> variables=new ArrayList<RuleVariable>();
	/**
	 * The root has no parent and the id root; as a group node, it is never returned by
	 * getAllDecisions or getById.
	 */
	@Expose
	RuleDecision rootDecision=new RuleDecision(null,this,"root");
	@Expose
	final Map<String,String> action=new HashMap<String,String>();
	
	/**
	 * Counter behind getId; it is not exposed and starts at zero in each new object, including
	 * clones.
	 */
	final ContentContainer<Integer> ccCount=new ContentContainer<Integer>(0);

	public RuleDefinition(final String name)
		{
		this.ruleName=name;
		}
	
	public List<RuleVariable> getVariables()
		{
		return variables;
		}
	
	public RuleDecision getRootDecision()
		{
		return rootDecision;
		}
	
	public Map<String,String> getAction()
		{
		return action;
		}

	private String getName()
		{
		return ruleName;
		}
	
	public void addAction(final String variable, final String value,final String type)
		{
		variables.add(new RuleVariable(variable,type));
		action.put(variable,value);
		}

	public String getText()
		{
		// Walk the nodes
		int count=0;
		StringBuffer sb=new StringBuffer();
		sb.append("If ");
		getRootDecision().print(count, sb, _INDENT_);
		// HashMap keeps no fixed order, so Set lines may appear in any order.
		for(String name:action.keySet())
			{
			sb.append("\n");
			sb.append("   Set ");
			sb.append(name);
			sb.append(" to ");
			sb.append(action.get(name));
			}
		return sb.toString();
		}
	
	/**
	 * Pre-order walk that lists only terminal nodes (those with a variable); group nodes are
	 * walked through but not listed.
	 */
	public List<RuleDecision> getAllDecisions()
		{
		List<RuleDecision> list=new ArrayList<RuleDecision>();
		walkAndCaptureDecisions(this.rootDecision,list);
		return list;
		}
	
	private void walkAndCaptureDecisions(RuleDecision ruleDecision, List<RuleDecision> list)
		{
		if(ruleDecision.getVariable()!=null)
			{
			list.add(ruleDecision);
			}
		
		List<RuleDecision> children=ruleDecision.getChildren();
		if(children!=null)
			{
			for(RuleDecision rd:children)
				{
				walkAndCaptureDecisions(rd,list);
				}
			}
		}
	
	public SortedMap<String,RuleDecision> getAllDecisionTexts()
		{
		// Two conditions with the same text keep only the later one in walk order.
		SortedMap<String,RuleDecision> map=new TreeMap<String,RuleDecision>();
		for(RuleDecision rd:this.getAllDecisions())
			{
			String textEquivalent=rd.getTextEquivalent();
			if(textEquivalent!=null)
				{
				map.put(textEquivalent,rd);
				}
			}
		return map;
		}

	/**
	 * Changes only the first terminal in walk order whose idSuppression equals id.
	 */
	public void setSuppression(String id,boolean b)
		{
		for(RuleDecision rd:getAllDecisions())
			{
			if(rd.getIdSuppression().equals(id)!=false)
				{
				rd.setSuppression(b);
				break;
				}
			}
		}
	
	/**
	 * Works on a clone, so this rule is untouched. Each suppressed terminal is removed from its
	 * parent; if it was childless and last of two or more siblings, the sibling before it loses
	 * its operation, so [a AND, b OR, c] with c suppressed becomes [a AND, b]. Its children move
	 * to the parent when it was first, or to a childless previous sibling; otherwise they go with
	 * it.
	 */
	public RuleDefinition getReducedRuleDefinition()
		{
		RuleDefinition rrd=cloneRuleDefinition();
		
		for(RuleDecision rd:rrd.getAllDecisions())
			{
			if(rd.getSuppression()!=false)
				{
				List<RuleDecision> children=rd.getParent().getChildren();
				
				int index=children.indexOf(rd);
				//------Contiguous remove by clearing operator
				if(rd.hasChildren()==false)
					if(index>0)
						if(index==children.size()-1)
							{ // clear condition operator at end of line
							RuleDecision prev=children.get(index-1);
							prev.removeCombinationalOperator();
							}
				
				//----Does this group have attached decisions?
				if(rd.hasChildren()!=false)
					{
					//-----First in sequence-----
					if(index==0)
						{
						for(RuleDecision rdSub:rd.getChildren())
							{
							rd.getParent().addChild(rdSub);
							}
						}
					else
						{
						RuleDecision prev=children.get(index-1);
						if(prev.hasChildren()==false)
							{
							for(RuleDecision rdSub:rd.getChildren())
								{
								prev.addChild(rdSub);
								}
							}
						}
					}
				children.remove(rd);
				}
			}
		
		// Cleanup
		for(RuleDecision rd:rrd.getAllDecisions())
			{
			if(rd.hasChildren()!=false)
				{
				if(rd.getChildren().isEmpty()!=false)
					{
					rd.clearChildren();
					}
				}
			
			List<RuleDecision> children=rd.getParent().getChildren();
			
			int index=children.indexOf(rd);
			//------Contiguous remove by clearing operator
			if(rd.hasChildren()==false)
				if(index>0)
					if(index==children.size()-1)
						{ // clear condition operator at end of line
						rd.removeCombinationalOperator();
						}
			}
		
		return rrd;
	}
	
	/**
	 * Only the name and a deep copy of the tree carry over; variables and action start empty.
	 */
	public RuleDefinition cloneRuleDefinition()
		{
		RuleDefinition ruleDefinitionNew=new RuleDefinition(getName());
		RuleDecision rdNew=getRootDecision().cloneDecision(null,ruleDefinitionNew);
		ruleDefinitionNew.rootDecision=rdNew;
		return ruleDefinitionNew;
		}

	public void initialize()	//-----RECONSTRUCT TREE CROSS REFERENCES-----
		{
		walkAndInitalize(this.getRootDecision(),this,null);
		}
	
	private void walkAndInitalize(RuleDecision rd, RuleDefinition ruleDefinition,RuleDecision parent)
		{
		rd.owner=ruleDefinition;
		rd.parent=parent;
		for(RuleDecision child:rd.getChildren())
			{
			walkAndInitalize(child,ruleDefinition,rd);
			}
		}
	
	public String getId()
		{
		// Advances before reading, so the first id of rule r is r-1.
		this.ccCount.increment();
		return ruleName+"-"+this.ccCount.getCount();
		}
	
	public RuleDecision getById(String id)
		{
		for(RuleDecision rd:this.getAllDecisions())
			{
			if(rd.getId().equals(id)==false)
				continue;
			return rd;
			}
		return null;
		}
	} // RuleDefinition
