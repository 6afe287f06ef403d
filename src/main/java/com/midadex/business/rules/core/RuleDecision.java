/*
 * Models one node of a rule's decision tree. A node with a variable is a terminal condition
 * (variable, logical operation, values), and a node without one is a group whose children are
 * nested conditions; combinationOperation is printed after a node, between it and the next
 * sibling. Each node keeps a parent link and an owning RuleDefinition, and addChild requires a
 * child to share the owner of its new parent. Trees grow through the add and create methods, are
 * copied with cloneDecision or addRuleDecision, and are rendered with print or getTextEquivalent.
 * A suppression flag lets sibling lookups and addRuleDecision pass over a node.
 */
package com.midadex.business.rules.core;

import com.google.gson.annotations.Expose;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.vertex.exception.TaskException;

import java.util.ArrayList;
import java.util.List;

public class RuleDecision implements CoreConstants
	{
	@Expose
	private String id;
	@Expose
	final String variable;
	@Expose
	final String logicalOperation;
	@Expose
	final List<String> values;
	@Expose
	final String state;
	@Expose
	String combinationOperation;
	@Expose
	List<RuleDecision> children;
	@Expose
	private String idSuppression;
	@Expose
	private Boolean suppression;
	
	RuleDecision parent;
	RuleDefinition owner;
	
	/**
	 * Copies values into a new list, so later changes to the caller's list don't reach this node;
	 * a null list stays null, and getValues then reports it as empty.
	 */
	public RuleDecision(final String variable,final List<String> values,final String state,final String logicalOperation,final String combinationOperation,RuleDecision parent,RuleDefinition owner,String id)
		{
		this.variable=variable;
		if(values!=null)
			{
			this.values=new ArrayList<String>();
			this.values.addAll(values);
			}
		else
			this.values=null;
		this.state=state;
		this.logicalOperation=logicalOperation;
		this.combinationOperation=combinationOperation;
		this.parent=parent;
		this.owner=owner;
		this.id=id;
		}
	
	/**
	 * Builds a node with no condition and no combination operation, used as a group holder;
	 * getTextEquivalent returns null for it.
	 */
	public RuleDecision(RuleDecision parent, RuleDefinition owner, String id)
		{
		this.variable=null;
		this.values=null;
		this.state=null;
		this.logicalOperation=null;
		this.combinationOperation=null;
		this.parent=parent;
		this.owner=owner;
		this.id=id;
		}
	
	public RuleDefinition getRuleDefinition()
		{
		return this.owner;
		}
	
	public void setChildren(List<RuleDecision> children)
		{
		// Validates before replacing the list, so a rejected call leaves the old children in
		// place.
		validateChildren(children);
		
		this.children=new ArrayList<RuleDecision>(children);
		}
	
	private void validateChildren(List<RuleDecision> children)
		{
		for(RuleDecision rd:children)
			{
			// Compares each child with its own recorded parent, not with this node, so a child
			// whose parent link was never set fails here instead of passing.
			if(rd.getParent().getOwner().equals(rd.getOwner())==false)
				throw new TaskException("Parent and Child Must have same OWNER");
			}
		}
	
	public String getId()
		{
		return this.id;
		}
	
	public String getIdSuppression()
		{
		return idSuppression;
		}

	public void setIdSuppression(String idSuppression)
		{
		this.idSuppression=idSuppression;
		}

	/**
	 * An unset (null) flag reads as false.
	 */
	public Boolean getSuppression()
		{
		if(suppression==null)
			return false;
		return suppression;
		}

	public void setSuppression(boolean suppression)
		{
		this.suppression=suppression;
		}

	public String getVariable()
		{
		return variable;
		}
	
	/**
	 * Returns the node's own list, so edits through it change this node; when values is null, a
	 * fresh empty list is returned and not kept.
	 */
	public List<String> getValues()
		{
		if(values==null)
			return new ArrayList<String>();
		return values;
		}
	
	public String getState()
		{
		return state;
		}
	
	public String getLogicalOperation()
		{
		return logicalOperation;
		}
	
	public String getCombinationOperation()
		{
		return combinationOperation;
		}
	
	/**
	 * Callers can iterate without a null check; hasChildren, not the size of this list, tells
	 * whether a children list exists.
	 */
	public List<RuleDecision> getChildren()
		{
		if(children==null)
			return new ArrayList<RuleDecision>();
		return children;
		}
	
	public void addValue(String value)
		{
		values.add(value);
		}
	
	public RuleDecision createAndAppendRuleDecision()
		{
		// The id comes from owner.getId(), which advances the owner's counter, so each call yields
		// a new id such as name-1, then name-2.
		RuleDecision rd=new RuleDecision(this,owner,owner.getId());
		if(children==null)
			children=new ArrayList<RuleDecision>();
		addChild(rd);
		return rd;
		}
	
	public RuleDecision addExecutableRuleDecision(final String variable,final List<String> values,final String state,final String direction,final String logicalOperation,final String combinationOperation)
		{
		RuleDecision rd=new RuleDecision(variable,values,state,logicalOperation,combinationOperation,this,owner,owner.getId());
		// Adds the variable and its direction to the owner on every call, so a variable used twice
		// is listed twice.
		owner.getVariables().add(new RuleVariable(variable,direction));
		if(children==null)
			children=new ArrayList<RuleDecision>();
		addChild(rd);
		return rd;
		}
	
	public RuleDecision getParent()
		{
		return this.parent;
		}
	
	/**
	 * Appends an indented outline of this subtree to sb and returns depth plus one. A terminal
	 * prints its variable, then either ' in [...]' for several values or the operator phrase and
	 * its single value; any combination operation then gets its own line at the same depth.
	 * Children are wrapped in braces, and a children list that exists but is empty still prints an
	 * empty brace pair.
	 */
	public int print(int depth,StringBuffer sb,String indent)
		{
		if(this.getVariable()!=null) //--------TERMINAL------------------------------------------------
			{
			addIndent(depth,sb);
			sb.append(this.getVariable());
			
			if(this.getValues().size()==0)
				{
				// nothing to print without values
				}
			else if(this.getValues().size()>1)
				{
				// Values a and b give var in ['a','b'].
				sb.append(" in [");
				StringBuffer sbValues=new StringBuffer();
				for(String name:this.getValues())
					{
					if(sbValues.length()!=0)
						sbValues.append(",");
					sbValues.append("'");
					sbValues.append(name);
					sbValues.append("'");
					}
				sb.append(sbValues);
				sb.append("]");
				}
			else
				{
				appendLogicalText(sb);
				if(this.getValues().isEmpty()==false)
					sb.append(this.getValues().get(0));
				else
					sb.append("?????");
				}
			
			if(this.getCombinationOperation()!=null)
				{
				sb.append("\n");
				addIndent(depth,sb);
				sb.append(this.getCombinationOperation());
				sb.append("\n");
				}
			else
				{
				sb.append("\n");
				}
			}
		else if(this.getCombinationOperation()!=null) //----NON-TERMINAL--------------------------------
			{
			addIndent(depth,sb);
			sb.append(this.getCombinationOperation());
			sb.append("\n");
			}
		
		depth++;
		if(hasChildren()!=false)
			{
			addIndent(depth-1,sb);
			sb.append("{\n");
			for(RuleDecision sub:this.getChildren())
				{
				sub.print(depth,sb,indent+RuleDefinition._INDENT_);
				}
			addIndent(depth-1,sb);
			sb.append("}\n");
			}
		
		return depth;
		}
	
	/**
	 * eq and eq-compare both read ' is ', and an unlisted code appends nothing.
	 */
	public void appendLogicalText(StringBuffer sb)
		{
		if(logicalOperation.equals("eq"))
			{
			sb.append(" is ");
			}
		else if(logicalOperation.equals("eq-compare"))
			{
			sb.append(" is ");
			}
		else if(logicalOperation.equals("ne"))
			{
			sb.append(" is not ");
			}
		else if(logicalOperation.equals("lt"))
			{
			sb.append(" is less than ");
			}
		else if(logicalOperation.equals("le"))
			{
			sb.append(" is less than or equal ");
			}
		else if(logicalOperation.equals("gt"))
			{
			sb.append(" is greater than ");
			}
		else if(logicalOperation.equals("ge"))
			{
			sb.append(" is greater than or equal ");
			}
		}
	
	public void addIndent(int depth,StringBuffer sb)
		{
		// Each level adds _INDENT_ twice, so with its two spaces, depth 2 gives eight spaces.
		for(int p=0;p<depth;p++)
			{
			sb.append(RuleDefinition._INDENT_);
			sb.append(RuleDefinition._INDENT_);
			}
		}
	
	public boolean hasChildren()
		{
		if(children==null)
			return false;
		return true;
		}
	
	/**
	 * Example: variable age, operation gt and values [18] give age  is greater than  '18', with
	 * doubled spaces because appendLogicalText already pads its phrase; several values appear as
	 * ['a','b']. A group returns its combination operation, or null if it has none.
	 */
	public String getTextEquivalent()
		{
		if(variable!=null)
			{
			StringBuffer sb=new StringBuffer();
			sb.append(variable);
			// Without an operation or values, only the variable name is returned.
			if(logicalOperation!=null && values!=null && values.isEmpty()==false)
				{
				sb.append(" ");
				appendLogicalText(sb);
				sb.append(" ");
				if(values.size()>1)
					{
					StringBuffer sbValues=new StringBuffer();
					sb.append("[");
					for(String value:values)
						{
						if(sbValues.length()!=0)
							sbValues.append(",");
						sbValues.append("'");
						sbValues.append(value);
						sbValues.append("'");
						}
					sb.append(sbValues);
					sb.append("]");
					}
				else
					{
					sb.append("'");
					sb.append(values.get(0));
					sb.append("'");
					}
				}
			return sb.toString();
			}
		else if(combinationOperation!=null)
			{
			return combinationOperation;
			}
		else
			return null;
		}
	
	/**
	 * Copies the single node rdRef, not its subtree, under this node, keeping rdRef's id and
	 * suppression data but taking this node's owner; returns the copy, or null when nothing is
	 * added.
	 */
	public RuleDecision addRuleDecision(RuleDecision rdRef)
		{
		if(rdRef.getSuppression()!=false)
			return null;
		
		// A node carrying an operation is copied only when getPreviousRuleDecision finds an
		// earlier unsuppressed sibling and getNextRuleDecision finds an unsuppressed one directly
		// after it.
		if(rdRef.getCombinationOperation()!=null)
			{
			RuleDecision prev=rdRef.getPreviousRuleDecision();
			RuleDecision next=rdRef.getNextRuleDecision();
			if(prev==null) return null;
			if(next==null) return null;
			
			RuleDecision rd=new RuleDecision(rdRef.variable,rdRef.values,rdRef.state,rdRef.logicalOperation,rdRef.combinationOperation,this,owner,rdRef.id);
			rd.idSuppression=rdRef.idSuppression;
			rd.suppression=rdRef.suppression;
			if(children==null)
				children=new ArrayList<RuleDecision>();
			addChild(rd);
			return rd;
			}
		else if(rdRef.getVariable()!=null)
			{
			RuleDecision rd=new RuleDecision(rdRef.variable,rdRef.values,rdRef.state,rdRef.logicalOperation,rdRef.combinationOperation,this,owner,rdRef.id);
			rd.idSuppression=rdRef.idSuppression;
			rd.suppression=rdRef.suppression;
			if(children==null)
				children=new ArrayList<RuleDecision>();
			addChild(rd);
			return rd;
			}
		else
			{
			// Neither variable nor operation: an empty group node is added under rdRef's id.
			RuleDecision rd=new RuleDecision(this,owner,rdRef.id);
			rd.idSuppression=rdRef.idSuppression;
			rd.suppression=rdRef.suppression;
			if(children==null)
				children=new ArrayList<RuleDecision>();
			addChild(rd);
			return rd;
			}
		}
	
	/**
	 * Makes this node rd's parent without removing rd from any list it was in before; a child with
	 * another owner is refused with TaskException before anything changes.
	 */
	public boolean addChild(RuleDecision rd)
		{
		if(rd.getOwner().equals(this.getOwner())) {
			if(children==null)
				children=new ArrayList<RuleDecision>();
			boolean status=children.add(rd);
			rd.parent=this;
			// Runs after the parent link is set, so the new child passes; every earlier child is
			// checked again as well.
			validateChildren(children);
			return status;
			} else
			throw new TaskException("Illegal Child Append");
		} // addChild
	
	/**
	 * Looks only at the sibling directly after this one: if it is suppressed, the result is null
	 * rather than a later sibling.
	 */
	public RuleDecision getNextRuleDecision()
		{
		if(parent==null)
			return null;
		
		int index=parent.children.indexOf(this);
		int next=index+1;
		if(next<parent.children.size())
			{
			RuleDecision result=parent.children.get(next);
			if(result.getSuppression()!=false)
				return null;
			return result;
			}
		else
			return null;
		}
	
	/**
	 * Steps back past suppressed siblings recursively; in [a, b(suppressed), c], c gets a, and a
	 * gets null.
	 */
	public RuleDecision getPreviousRuleDecision()
		{
		if(parent==null)
			return null;
		
		int index=parent.children.indexOf(this);
		int prev=index-1;
		if(prev>=0)
			{ // skip suppressed predecessors
			RuleDecision result=parent.children.get(prev);
			if(result.getSuppression()!=false)
				return result.getPreviousRuleDecision();
			return result;
			}
		else
			return null;
		} // getPreviousRuleDecision
	
	/**
	 * Drops only an empty list, which makes hasChildren false so print omits the braces; a
	 * non-empty list is logged as an error and kept.
	 */
	public void clearChildren()
		{
		if(children!=null) {
			if(children.isEmpty()==false)
				CoreLogger.showError("Child Array NOT Empty",getTextEquivalent());
			else
				children=null;
			}
		} // clearChildren
	
	public RuleDefinition getOwner()
		{
		return this.owner;
		} // getOwner
	
	public void setId(String id)
		{
		this.id=id;
		}
	
	/**
	 * Deep-copies this subtree with ownerNew on every copied node, keeping ids, values (in new
	 * lists) and suppression data; the top copy is not added to parentNew's children, so callers
	 * attach it.
	 */
	public RuleDecision cloneDecision(RuleDecision parentNew,RuleDefinition ownerNew)
		{
		RuleDecision ruleDecision=new RuleDecision(variable,values,state,logicalOperation,combinationOperation,parentNew,ownerNew,this.id);
		ruleDecision.idSuppression=idSuppression;
		ruleDecision.suppression=suppression;
		
		walkAndClone(this,ruleDecision,ownerNew);
		
		return ruleDecision;
		}
	
	private void walkAndClone(RuleDecision originalRuleDecision,RuleDecision parentNew,RuleDefinition ownerNew)
		{
		if(originalRuleDecision.hasChildren()!=false)
			{
			for(RuleDecision rdOriginal:originalRuleDecision.getChildren())
				{
				// Each child is cloned with the new node as its parent and then appended; addChild
				// accepts it because both share ownerNew.
				RuleDecision rdNew=rdOriginal.cloneDecision(parentNew,ownerNew);
				parentNew.addChild(rdNew);
				}
			}
		}
	
	/**
	 * Used by RuleDefinition.getReducedRuleDefinition when the node after this one is dropped or
	 * this node ends its group.
	 */
	public void removeCombinationalOperator()
		{
		this.combinationOperation=null;
		} // removeCombinationalOperator
	} // RuleDecision
