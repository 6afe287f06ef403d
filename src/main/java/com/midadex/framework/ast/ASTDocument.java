package com.midadex.framework.ast;

import com.midadex.framework.schema.NameValuePair;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.lang3.StringUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * An XML document as a tree of ASTElements. Names are kept as written (no namespaces); the text
 * of an element with children is trimmed. The element list is the one taken when the document
 * was parsed, until updateElementList.
 */
public class ASTDocument
{
	private final Set<String> cdataElements;
	private ASTElement root;
	private ASTList elementList;

	public ASTDocument(InputStream in)
	{
		this(in, Set.of());
	}

	/**
	 * Parses the stream; serialize writes the text of elements with these names as CDATA.
	 */
	public ASTDocument(InputStream in, Set<String> cdataElements)
	{
		this.cdataElements = cdataElements;
		try
		{
			SAXParserFactory.newInstance().newSAXParser().parse(in, new DefaultHandler()
			{
				private final Deque<ASTElement> open = new ArrayDeque<ASTElement>();
				private final Deque<StringBuilder> texts = new ArrayDeque<StringBuilder>();

				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes)
				{
					ASTElement elem = open.isEmpty() ? (root = new ASTElement(ASTDocument.this, qName)) : open.peek().createAndAppend(qName);
					for (int i = 0; i < attributes.getLength(); i++)
					{
						elem.setAttribute(attributes.getQName(i), attributes.getValue(i));
					}
					open.push(elem);
					texts.push(new StringBuilder());
				}

				@Override
				public void characters(char[] ch, int start, int length)
				{
					texts.peek().append(ch, start, length);
				}

				@Override
				public void endElement(String uri, String localName, String qName)
				{
					ASTElement elem = open.pop();
					String text = texts.pop().toString();
					elem.setText(elem.hasChild() ? StringUtils.trimToNull(text) : StringUtils.defaultIfEmpty(text, null));
				}
			});
		}
		catch (ParserConfigurationException | SAXException | IOException e)
		{
			throw new IllegalStateException("Unable to parse the document", e);
		}
		updateElementList();
	}

	/**
	 * A new document with an empty document element of that name.
	 */
	public ASTDocument(String rootName)
	{
		cdataElements = Set.of();
		root = new ASTElement(this, rootName);
		updateElementList();
	}

	boolean isCData(String name)
	{
		return cdataElements.contains(name);
	}

	/**
	 * All elements in document order, the document element first.
	 */
	public ASTList getElementList()
	{
		return new ASTList(elementList);
	}

	public void updateElementList()
	{
		elementList = root.getDescendantsOrSelf();
	}

	public ASTElement getDocumentElement()
	{
		return root;
	}

	public ASTList getChildren(String... names)
	{
		return root.getChildren(names);
	}

	public ASTList getDescendantsOrSelf(String... names)
	{
		return root.getDescendantsOrSelf(names);
	}

	public ASTElement getFirstDescendantOrSelf(String... names)
	{
		return getDescendantsOrSelf(names).getFirstElement();
	}

	/**
	 * The xmlns attributes of the document element, in ASCII order.
	 */
	public List<NameValuePair<String, String>> getNamespaces()
	{
		List<NameValuePair<String, String>> list = new ArrayList<NameValuePair<String, String>>();
		for (Map.Entry<String, String> a : root.getAttributes().entrySet())
		{
			if (a.getKey().equals("xmlns") || a.getKey().startsWith("xmlns:"))
			{
				list.add(new NameValuePair<String, String>(a.getKey(), a.getValue()));
			}
		}
		return list;
	}

	/**
	 * A copy owned by this document, not attached.
	 */
	public ASTElement importElement(ASTElement elem, boolean deep)
	{
		return elem.copy(this, deep);
	}

	/**
	 * The XML declaration, the document element and a final line end.
	 */
	public String serialize(boolean indent)
	{
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + root.serialize(indent) + "\n";
	}
}
