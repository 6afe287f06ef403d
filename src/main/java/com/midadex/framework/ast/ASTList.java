package com.midadex.framework.ast;

import com.midadex.framework.container.NameValueListPairData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

/**
 * A list of elements. Filters and navigation give a new list, in order and without duplicates,
 * and never change this one; name filters with no name mean any name.
 */
public class ASTList extends ArrayList<ASTElement>
{
	private static final long serialVersionUID = 1L;

	public ASTList()
	{
	}

	public ASTList(Collection<? extends ASTElement> elements)
	{
		super(elements);
	}

	private ASTList collect(Function<ASTElement, Collection<ASTElement>> step)
	{
		Set<ASTElement> result = new LinkedHashSet<ASTElement>();
		for (ASTElement e : this)
		{
			result.addAll(step.apply(e));
		}
		return new ASTList(result);
	}

	private static List<ASTElement> of(ASTElement e)
	{
		return e == null ? List.of() : List.of(e);
	}

	public ASTList retain(String... names)
	{
		return collect(e -> of(e.testName(names) ? e : null));
	}

	public ASTList retainWithAttribute(String attribute)
	{
		return collect(e -> of(e.hasAttribute(attribute) ? e : null));
	}

	/**
	 * The elements whose attribute has one of the values, taken at the call.
	 */
	public ASTList retainWithAttributes(String attribute, Collection<String> values)
	{
		return collect(e -> of(e.hasAttribute(attribute) && values.contains(e.getAttribute(attribute)) ? e : null));
	}

	public ASTList retainWithAttributes(String attribute, String... values)
	{
		return retainWithAttributes(attribute, Arrays.asList(values));
	}

	public ASTList getChildren(String... names)
	{
		return collect(e -> e.getChildren(names));
	}

	public ASTList getFirstChild(String... names)
	{
		return collect(e -> of(e.getFirstChild(names)));
	}

	public ASTList getParent(String... names)
	{
		return collect(e -> of(e.hasParent(names) ? e.getParent() : null));
	}

	public ASTList getDescendants(String... names)
	{
		return collect(e -> e.getDescendants(names));
	}

	public ASTList getDescendantsOrSelf(String... names)
	{
		return collect(e -> e.getDescendantsOrSelf(names));
	}

	public ASTList getNext(String... names)
	{
		return collect(e -> of(e.getNext(names)));
	}

	public ASTList getFirstAncestor(String... names)
	{
		return collect(e -> of(e.getFirstAncestor(names)));
	}

	public ASTList getFirstAncestorOrSelf(String... names)
	{
		return collect(e -> of(e.getFirstAncestorOrSelf(names)));
	}

	/**
	 * For each element, the first of the run of preceding siblings with one of the names that ends
	 * at it.
	 */
	public ASTList getLastPreviousOrSelf(String... names)
	{
		return collect(e ->
		{
			ASTElement first = e;
			for (ASTElement previous : e.getSiblings(false))
			{
				if (!previous.testName(names))
				{
					break;
				}
				first = previous;
			}
			return of(first);
		});
	}

	/**
	 * The distinct values of the attribute, in order.
	 */
	public List<String> getAttribute(String attribute)
	{
		Set<String> values = new LinkedHashSet<String>();
		for (ASTElement e : this)
		{
			if (e.hasAttribute(attribute))
			{
				values.add(e.getAttribute(attribute));
			}
		}
		return new ArrayList<String>(values);
	}

	public ASTElement getFirstElement()
	{
		return isEmpty() ? null : get(0);
	}

	public ASTElement getLastElement()
	{
		return isEmpty() ? null : get(size() - 1);
	}

	public ASTList reverseOrder()
	{
		ASTList list = new ASTList(this);
		Collections.reverse(list);
		return list;
	}

	/**
	 * Runs the processor on each element, over a copy of the list.
	 */
	public void process(ASTCustomProcessor processor)
	{
		for (ASTElement e : new ASTList(this))
		{
			processor.process(e);
		}
	}

	public void renameElement(String name)
	{
		process(e -> e.renameElement(name));
	}

	public void detachFromParent()
	{
		process(ASTElement::detachFromParent);
	}

	public void removeElementPreserveChildren()
	{
		process(ASTElement::removeElementPreserveChildren);
	}

	public void setAttribute(String attribute, String value)
	{
		process(e -> e.setAttribute(attribute, value));
	}

	public ASTList removeAttribute(String attribute)
	{
		process(e -> e.removeAttribute(attribute));
		return this;
	}

	/**
	 * Gives each element whose text the map names the mapped text.
	 */
	public void applyTranslationMap(NameValueListPairData map)
	{
		for (ASTElement e : this)
		{
			String value = map.getValue(e.getAttribute("text"));
			if (value != null)
			{
				e.setAttribute("text", value);
			}
		}
	}

	/**
	 * Each childless element with one of the operator names adopts its previous and next siblings,
	 * left to right, so "a and b and c" gives and(and(a, b), c). Gives the elements grouped.
	 */
	public ASTList groupOperator(String... operators)
	{
		ASTList grouped = new ASTList();
		for (ASTElement e : retain(operators))
		{
			ASTElement previous = e.getPrevious();
			ASTElement next = e.getNext();
			if (!e.hasChild() && (previous != null || next != null))
			{
				for (ASTElement operand : Arrays.asList(previous, next))
				{
					if (operand != null)
					{
						e.appendChild(operand);
					}
				}
				grouped.add(e);
			}
		}
		return grouped;
	}

	/**
	 * Each element takes in the siblings up to its matching close element, which is dropped.
	 */
	public void balanceWith(String close)
	{
		process(e -> e.balanceWith(close));
	}

	public void balanceInstruction(String open, String close)
	{
		retain(open).balanceWith(close);
	}

	/**
	 * Each element adopts its following siblings up to the next one with a stopper name.
	 */
	public void adoptFollowingSiblingsToStopper(String... stoppers)
	{
		process(e -> e.adoptFollowingSiblings(stoppers));
	}

	public void adoptFollowingSiblings()
	{
		process(ASTElement::adoptFollowingSiblings);
	}
}
