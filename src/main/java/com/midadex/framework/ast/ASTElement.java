package com.midadex.framework.ast;

import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.trace.TraceableStringSingleton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.lang3.StringUtils;

/**
 * An element of an ASTDocument: a name, attributes, an optional text and children. Name filters
 * are varargs, where no name means any name, and every list returned is a new list. An element is
 * equal only to itself; elements sort by creation, which is document order in a parsed document.
 */
public class ASTElement implements Comparable<ASTElement>
{
	private static final AtomicLong serials = new AtomicLong();

	private final long serial = serials.incrementAndGet();
	private final ASTDocument document;
	private final Map<String, String> attributes = new TreeMap<String, String>();
	private final List<ASTElement> children = new ArrayList<ASTElement>();
	private String name;
	private String text;
	private ASTElement parent;

	ASTElement(ASTDocument document, String name)
	{
		this.document = document;
		this.name = name;
	}

	static boolean matches(String name, String... names)
	{
		return names.length == 0 || Arrays.asList(names).contains(name);
	}

	@Override
	public int compareTo(ASTElement other)
	{
		return Long.compare(serial, other.serial);
	}

	public String getName()
	{
		return name;
	}

	public ASTElement getParent()
	{
		return parent;
	}

	public ASTList getChildren(String... names)
	{
		return new ASTList(children).retain(names);
	}

	public ASTElement getFirstChild(String... names)
	{
		return getChildren(names).getFirstElement();
	}

	public ASTElement getLastChild(String... names)
	{
		return getChildren(names).getLastElement();
	}

	public boolean hasChild(String... names)
	{
		return getFirstChild(names) != null;
	}

	/**
	 * This element and all below it, in document order.
	 */
	public ASTList getDescendantsOrSelf(String... names)
	{
		ASTList all = new ASTList();
		collect(all);
		return all.retain(names);
	}

	private void collect(ASTList all)
	{
		all.add(this);
		for (ASTElement child : children)
		{
			child.collect(all);
		}
	}

	public ASTList getDescendants(String... names)
	{
		ASTList list = getDescendantsOrSelf(names);
		list.remove(this);
		return list;
	}

	public ASTElement getFirstDescendant(String... names)
	{
		return getDescendants(names).getFirstElement();
	}

	public boolean hasDescendant(String... names)
	{
		return getFirstDescendant(names) != null;
	}

	public boolean hasDescendantOrSelf(String... names)
	{
		return !getDescendantsOrSelf(names).isEmpty();
	}

	/**
	 * The ancestors, nearest first.
	 */
	public ASTList getAncestors(String... names)
	{
		ASTList list = new ASTList();
		for (ASTElement e = parent; e != null; e = e.parent)
		{
			list.add(e);
		}
		return list.retain(names);
	}

	public ASTElement getFirstAncestor(String... names)
	{
		return getAncestors(names).getFirstElement();
	}

	public ASTElement getFirstAncestorOrSelf(String... names)
	{
		return testName(names) ? this : getFirstAncestor(names);
	}

	/**
	 * The outermost ancestor or self with one of the names.
	 */
	public ASTElement getLastAncestorOrSelf(String... names)
	{
		ASTElement last = getAncestors(names).getLastElement();
		return last == null && testName(names) ? this : last;
	}

	public boolean hasAncestor(String... names)
	{
		return getFirstAncestor(names) != null;
	}

	public boolean hasParent(String... names)
	{
		return parent != null && parent.testName(names);
	}

	/**
	 * The siblings after this element, or before it nearest first.
	 */
	ASTList getSiblings(boolean following)
	{
		ASTList list = new ASTList();
		if (parent != null)
		{
			int i = parent.children.indexOf(this);
			list.addAll(following ? parent.children.subList(i + 1, parent.children.size()) : parent.children.subList(0, i));
			if (!following)
			{
				Collections.reverse(list);
			}
		}
		return list;
	}

	/**
	 * The nearest preceding sibling with one of the names.
	 */
	public ASTElement getPrevious(String... names)
	{
		return getSiblings(false).retain(names).getFirstElement();
	}

	/**
	 * The nearest following sibling with one of the names, others skipped.
	 */
	public ASTElement getNext(String... names)
	{
		return getSiblings(true).retain(names).getFirstElement();
	}

	public boolean hasPrevious(String... names)
	{
		return getPrevious(names) != null;
	}

	public boolean hasNextElement()
	{
		return getNext() != null;
	}

	/**
	 * This element and the run of following siblings with one of the names.
	 */
	public ASTList getNextElementsAndSelf(String... names)
	{
		ASTList list = asList();
		for (ASTElement e : getSiblings(true))
		{
			if (!e.testName(names))
			{
				break;
			}
			list.add(e);
		}
		return list;
	}

	public boolean testName(String... names)
	{
		return matches(name, names);
	}

	public boolean testAttribute(String attribute, String... values)
	{
		return Arrays.asList(values).contains(attributes.get(attribute));
	}

	public boolean testAttributeIgnoreCase(String attribute, String... values)
	{
		return Arrays.stream(values).anyMatch(v -> v.equalsIgnoreCase(attributes.get(attribute)));
	}

	public ASTList asList()
	{
		ASTList list = new ASTList();
		list.add(this);
		return list;
	}

	/**
	 * Name, id and line of the element, for messages.
	 */
	public String getElementLocator()
	{
		return name + " id=" + getAttribute("id") + " line=" + getAttribute("line-count") + " text=" + getAttribute("text");
	}

	/**
	 * Id and line of the element, as a prefix of names built from it.
	 */
	public String getTracing()
	{
		return getAttribute("id") + "-" + getAttribute("line-count");
	}

	@Override
	public String toString()
	{
		return getElementLocator();
	}

	/**
	 * The value, or "" when the attribute is absent.
	 */
	public String getAttribute(String attribute)
	{
		return StringUtils.defaultString(attributes.get(attribute));
	}

	public String getAttributeIfPresent(String attribute)
	{
		return attributes.get(attribute);
	}

	/**
	 * Sets the attribute; a null value removes it.
	 */
	public ASTElement setAttribute(String attribute, String value)
	{
		if (value == null)
		{
			attributes.remove(attribute);
		}
		else
		{
			attributes.put(attribute, value);
		}
		return this;
	}

	public ASTElement addAttribute(String attribute, String value)
	{
		return setAttribute(attribute, value);
	}

	Map<String, String> getAttributes()
	{
		return attributes;
	}

	public boolean hasAttribute(String attribute)
	{
		return attributes.containsKey(attribute);
	}

	public void removeAttribute(String attribute)
	{
		attributes.remove(attribute);
	}

	/**
	 * The XML text of the element, CDATA included, or "".
	 */
	public String getTextValue()
	{
		return StringUtils.defaultString(text);
	}

	public String getTextValueIfPresent()
	{
		return text;
	}

	void setText(String text)
	{
		this.text = text;
	}

	/**
	 * The "text" attribute of the first child, or "".
	 */
	public String getFirstChildText()
	{
		return children.isEmpty() ? "" : children.get(0).getAttribute("text");
	}

	public ASTElement renameElement(String name)
	{
		this.name = name;
		return this;
	}

	public void detachFromParent()
	{
		if (parent != null)
		{
			parent.children.remove(this);
			parent = null;
		}
	}

	private ASTElement insert(int index, ASTElement child)
	{
		child.detachFromParent();
		children.add(index < 0 ? children.size() : index, child);
		child.parent = this;
		return child;
	}

	/**
	 * Puts the children in this element's place.
	 */
	public void removeElementPreserveChildren()
	{
		ASTElement p = parent;
		if (p != null)
		{
			int i = p.children.indexOf(this);
			detachFromParent();
			for (ASTElement child : getChildren())
			{
				p.insert(i++, child);
			}
		}
	}

	public void removeChildElements()
	{
		getChildren().detachFromParent();
	}

	public void appendChild(ASTElement child)
	{
		insert(-1, child);
	}

	public void appendAsFirstChild(ASTElement child)
	{
		insert(0, child);
	}

	public void detachAndAppendAsChild(ASTElement child)
	{
		insert(-1, child);
	}

	/**
	 * A new element of this document, not attached.
	 */
	public ASTElement createElement(String name)
	{
		return new ASTElement(document, name);
	}

	public ASTElement createAndAppend(String name)
	{
		return insert(-1, createElement(name));
	}

	public ASTElement createAndAppendAsFirstChild(String name)
	{
		return insert(0, createElement(name));
	}

	/**
	 * A detached copy in the given document, with the children copied when deep.
	 */
	ASTElement copy(ASTDocument owner, boolean deep)
	{
		ASTElement copy = new ASTElement(owner, name);
		copy.attributes.putAll(attributes);
		copy.text = text;
		for (ASTElement child : deep ? children : List.<ASTElement>of())
		{
			copy.appendChild(child.copy(owner, true));
		}
		return copy;
	}

	public ASTElement clone(boolean deep)
	{
		return copy(document, deep);
	}

	public ASTElement importElement(ASTElement elem, boolean deep)
	{
		return elem.copy(document, deep);
	}

	/**
	 * Puts a new element in this element's place, with this element as its child; gives the new
	 * element.
	 */
	public ASTElement wrap(String name)
	{
		ASTElement wrapper = createElement(name);
		if (parent != null)
		{
			parent.insert(parent.children.indexOf(this), wrapper);
		}
		wrapper.appendChild(this);
		return wrapper;
	}

	/**
	 * Wraps, then sets the attribute on the new element to the flag.
	 */
	public ASTElement wrap(String name, String attribute, boolean flag)
	{
		return wrap(name).setAttribute(attribute, String.valueOf(flag));
	}

	/**
	 * Wraps this element when a name is given.
	 */
	public ASTElement wrapGroup(String name)
	{
		return name == null ? this : wrap(name);
	}

	/**
	 * Moves all children into one new child, which is given.
	 */
	public ASTElement wrapAllChildren(String name)
	{
		ASTElement wrapper = createElement(name);
		for (ASTElement child : getChildren())
		{
			wrapper.appendChild(child);
		}
		return insert(-1, wrapper);
	}

	/**
	 * Unwraps every descendant with the name.
	 */
	public void collapse(String name)
	{
		getDescendants(name).removeElementPreserveChildren();
	}

	/**
	 * Adds to out the last child of previous, its last child and so on, down to the first
	 * statement met, so out ends with the place that falls through to this element.
	 */
	public void walkBackwardMarkMid(ASTElement previous, ASTList out)
	{
		for (ASTElement e = previous.getLastChild(); e != null; e = e.getLastChild())
		{
			out.add(e);
			if (e.testName(CoreConstants.statement_Statement))
			{
				break;
			}
		}
	}

	/**
	 * Moves the following siblings into this element, up to the first one with a stopper name;
	 * all of them with no stopper.
	 */
	public void adoptFollowingSiblings(String... stoppers)
	{
		for (ASTElement e : getSiblings(true))
		{
			if (Arrays.asList(stoppers).contains(e.name))
			{
				break;
			}
			appendChild(e);
		}
	}

	/**
	 * Moves the following siblings up to the matching close element into this element and drops
	 * the close element; elements named as this one nest. Nothing moves without a match.
	 */
	void balanceWith(String close)
	{
		ASTList following = getSiblings(true);
		int depth = 0;
		for (int i = 0; i < following.size(); i++)
		{
			if (following.get(i).testName(name))
			{
				depth++;
			}
			else if (following.get(i).testName(close) && depth-- == 0)
			{
				following.subList(0, i).forEach(this::appendChild);
				following.get(i).detachFromParent();
				return;
			}
		}
	}

	private static final Map<String, String> _OPERATORS_ = Map.of("and", " && ", "or", " || ", "eq-compare", " == ", "ne", " != ", "lt", " < ", "le",
			" <= ", "gt", " > ", "ge", " >= ", "eq-assign", " = ");

	/**
	 * The subtree as one line of program text: a binary operator as its first child, the operator
	 * and its last child (a comparison with a group of values as "in" or "not in"), a group as
	 * "[a,b]", a parenthesised element in parentheses, a not as "!(...)", any other element as its
	 * text followed by its children.
	 */
	public String resolveBinaryTree(TreeResolverConfig trc)
	{
		String operator = _OPERATORS_.get(name);
		if (operator != null && children.size() > 1)
		{
			ASTElement last = getLastChild();
			if (last.testName("group"))
			{
				operator = testName("ne") ? " not in " : testName("eq-compare") ? " in " : operator;
			}
			return getFirstChild().resolveBinaryTree(trc) + operator + last.resolveBinaryTree(trc);
		}
		StringJoiner joiner;
		switch (name)
		{
			case "group":
				joiner = new StringJoiner(",", "[", "]");
				break;
			case "left-parens":
			case "left-bracket":
				joiner = new StringJoiner(" ", "(", ")");
				break;
			case "not":
				joiner = new StringJoiner(" ", "!(", ")");
				break;
			default:
				joiner = new StringJoiner(" ");
				if (!getAttribute("text").isEmpty())
				{
					joiner.add(getAttribute("text"));
				}
		}
		for (ASTElement child : children)
		{
			joiner.add(child.resolveBinaryTree(trc));
		}
		return joiner.toString();
	}

	/**
	 * The program text of resolveBinaryTree, with the identifiers of the subtree traced.
	 */
	public TraceableStringSingleton.TraceableString resolveBinaryTreeAsTraceableString(TreeResolverConfig trc)
	{
		return TraceableStringSingleton.getInstance().trace(this, resolveBinaryTree(trc));
	}

	/**
	 * The XML of this element and all below it.
	 */
	public String serialize(boolean indent)
	{
		StringBuilder sb = new StringBuilder();
		write(sb, indent, 0);
		return sb.toString();
	}

	/**
	 * One element a line, indented by 4 spaces a level, attributes in ASCII order, a childless
	 * element without text self-closed, the text of the document's CDATA elements as CDATA.
	 */
	private void write(StringBuilder sb, boolean indent, int depth)
	{
		String pad = indent ? "    ".repeat(depth) : "";
		sb.append(pad).append('<').append(name);
		for (Map.Entry<String, String> a : attributes.entrySet())
		{
			sb.append(' ').append(a.getKey()).append("=\"").append(StringUtils.replaceEach(a.getValue(),
					new String[] { "&", "<", ">", "\"", "\n", "\r", "\t" }, new String[] { "&amp;", "&lt;", "&gt;", "&quot;", "&#10;", "&#13;", "&#9;" })).append('"');
		}
		if (text == null && children.isEmpty())
		{
			sb.append("/>");
			return;
		}
		sb.append('>');
		if (text != null && document.isCData(name))
		{
			sb.append("<![CDATA[").append(text.replace("]]>", "]]]]><![CDATA[>")).append("]]>");
		}
		else if (text != null)
		{
			sb.append(StringUtils.replaceEach(text, new String[] { "&", "<", ">", "\r" }, new String[] { "&amp;", "&lt;", "&gt;", "&#13;" }));
		}
		for (ASTElement child : children)
		{
			sb.append(indent ? "\n" : "");
			child.write(sb, indent, depth + 1);
		}
		sb.append(indent && !children.isEmpty() ? "\n" + pad : "").append("</").append(name).append('>');
	}
}
