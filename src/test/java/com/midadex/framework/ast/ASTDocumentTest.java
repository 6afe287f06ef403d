/*
 * Exercises the XML-backed syntax tree: parsing a string into a document, taking its flat element
 * list in document order, then filtering and navigating that list. It also covers editing elements
 * in place, grouping parentheses and boolean operator runs into nested trees, and serializing back
 * to XML. The element list is a snapshot, so after structural edits updateElementList must be
 * called before the list shows them.
 */
package com.midadex.framework.ast;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.midadex.framework.utilities.StreamUtilities;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ASTDocumentTest
{
	private static ASTDocument parse(String xml)
	{
		return new ASTDocument(StreamUtilities.stringToInputStream(xml));
	}

	private static String names(List<ASTElement> list)
	{
		return String.join(",", list.stream().map(ASTElement::getName).toList());
	}

	@Test
	void listsAreSnapshotsAndNavigationFilters()
	{
		ASTDocument doc = parse("<r><a x='1'><b/><c/></a><a x='1'><b/></a><d/></r>");
		ASTList list = doc.getElementList();
		// Index 0 is the root r, so index 1 is the first a; the seven entries are r,a,b,c,a,b,d.
		ASTElement a1 = list.get(1);
		assertEquals("b,b", names(list.retain("b")));
		assertEquals(7, list.size());
		// Removing from the returned child list does not touch the element, which still has b and
		// c.
		a1.getChildren().remove(0);
		assertEquals("b,c", names(a1.getChildren()));
		// The b, c and second b map to their parents a1, a1 and the second a, and the repeated a1
		// appears once.
		assertEquals("a,a", names(list.retain("b", "c").getParent()));
		// Both a elements have x='1', and the result holds that value once.
		assertEquals(List.of("1"), list.retain("a").getAttribute("x"));
		// A missing attribute reads as an empty string through getAttribute but as null through
		// getAttributeIfPresent.
		assertEquals("", a1.getAttribute("y"));
		assertNull(a1.getAttributeIfPresent("y"));
		assertEquals("d", a1.getNext("d").getName());
		// Index 4 is the second a and index 6 is d, so getPrevious walks backward to the nearest
		// a.
		assertSame(list.get(4), list.get(6).getPrevious("a"));
		// Index 3 is c; its ancestors run from its parent outward to the root.
		assertEquals("a,r", names(list.get(3).getAncestors()));

		a1.detachFromParent();
		doc.getDocumentElement().createAndAppend("e");
		// The detach and append are not in the list until updateElementList rebuilds it.
		assertEquals("r,a,b,c,a,b,d", names(doc.getElementList()));
		doc.updateElementList();
		assertEquals("r,a,b,d,e", names(doc.getElementList()));
	}

	@Test
	void editsMoveElementsInPlace()
	{
		ASTElement root = parse("<r><p><x/><y/></p><z/></r>").getDocumentElement();
		root.getFirstChild("p").removeElementPreserveChildren();
		// setAttribute with null clears k again, so v ends with no attributes.
		ASTElement v = root.getLastChild().wrap("w").renameElement("v").setAttribute("k", "1").setAttribute("k", null);
		v.wrapAllChildren("all");
		// After the unwrap x is the first child, and y moves from r into it.
		root.getFirstChild().detachAndAppendAsChild(root.getFirstChild("y"));
		assertEquals("<r><x><y/></x><v><all><z/></all></v></r>", root.serialize(false));
	}

	@Test
	void parensNestThenTitlesAdoptThenOperatorsGroupLeftToRight()
	{
		ASTDocument doc = parse("<r><t1/><a/><and/><left-parens/><b/><or/><left-parens/><c/><right-parens/><right-parens/><or/><d/><and/><e/>"
				+ "<t2/><left-parens/><f/></r>");
		ASTList list = doc.getElementList();
		// Each left-parens takes in the elements up to its matching right-parens, and the
		// right-parens is removed. The unmatched one after t2 stays empty, and f stays its
		// sibling.
		list.balanceInstruction("left-parens", "right-parens");
		// Each title adopts the siblings that follow it, up to the next title.
		list.retain("t1", "t2").adoptFollowingSiblingsToStopper("t1", "t2");
		// Operators group strictly left to right, with no precedence between and and or: a and
		// (..) or d and e becomes ((a and (..)) or d) and e. The operators come back in document
		// order.
		assertEquals("and,or,or,and", names(list.groupOperator("and", "or")));
		assertEquals("<r><t1><and><or><and><a/><left-parens><or><b/><left-parens><c/></left-parens></or></left-parens></and><d/></or><e/></and></t1>"
				+ "<t2><left-parens/><f/></t2></r>", doc.getDocumentElement().serialize(false));
	}

	@Test
	void serializeWritesOneElementALineWithSortedAttributesAndCData()
	{
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<r B=\"2\" a=\"&quot;&amp;&#10;\" z=\"1\">\n    <value><![CDATA[a < b]]></value>\n"
				+ "    <name>a &amp; b</name>\n    <e/>\n    <n>\n        <m/>\n    </n>\n</r>\n";
		// Names in the set, here value, are written as CDATA. Attributes are sorted by character
		// code, so B comes before a and z. Quote, ampersand and newline are escaped in attribute
		// values, whitespace-only text is dropped, empty elements self-close, and other text is
		// escaped even when it was read as CDATA.
		ASTDocument doc = new ASTDocument(StreamUtilities.stringToInputStream("<r z='1' B='2' a='\"&amp;&#10;'><value>a &lt; b</value><name><![CDATA[a & b]]></name>"
				+ "<e></e><n>  <m/>  </n></r>"), Set.of("value"));
		assertEquals(xml, doc.serialize(true));
		// Reading the serialized form back and writing it again gives the same text.
		assertEquals(xml, new ASTDocument(StreamUtilities.stringToInputStream(xml), Set.of("value")).serialize(true));
	}
}
