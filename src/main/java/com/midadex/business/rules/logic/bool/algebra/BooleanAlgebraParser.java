/*
 * Turns a boolean expression string into a tree of elements held in the parser's own document,
 * then moves negations down onto the variables. parse runs fixed stages over the document root in
 * order: it splits the text into flat child elements, pairs the parentheses, and folds each "!"
 * into a negative flag on the element that follows it. It then groups the and/or operators, drops
 * operators left empty, applies De Morgan's rules until a pass changes nothing, and writes the
 * remaining flags into the variable text as a "!" prefix. The result wraps the document element.
 */
package com.midadex.business.rules.logic.bool.algebra;

import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.ContentContainer;

import org.apache.commons.lang3.StringUtils;

public class BooleanAlgebraParser implements CoreConstants {
	
	final ASTDocument dom;
	
	public BooleanAlgebraParser() {
		this.dom = new ASTDocument(ROOT);
	}
	
	public BoolResult parse(String text) {
		
		BoolResult bar = new BoolResult();
		
		int count = 0;
		ASTElement root = dom.getDocumentElement();
		// Padding "(", ")", "||" and "&&" with spaces and then collapsing whitespace lets one
		// split on " " yield the tokens; for example "!(a&&b)" becomes "!", "(", "a", "&&", "b",
		// ")". A "!" written flush against a name, as in "!a", stays inside the variable token.
		// text must not be null.
		String[] tokens = StringUtils.normalizeSpace(text.replace("(", " ( ").replace(")", " ) ").replace("||", " || ").replace("&&", " && ")).trim().split(" ");
		for (final String token: tokens) {
			String tag;
			switch (token) {
			case "(":
				tag = "left-parens";
				break;
			case ")":
				tag = "right-parens";
				break;
			case "!":
				tag = "not";
				break;
			case "||":
				tag = "or";
				break;
			case "&&":
				tag = "and";
				break;
			default:
				tag = "variable";
				break;
			}
			count++;
			// Each token becomes a root child tagged by its kind, keeping its source in "text" and
			// a sequence id "N-1", "N-2" and so on in token order.
			root.createAndAppend(tag)
				.setAttribute("text", token)
				.addAttribute("id", "N-" + count);
		}
		
		// do the parens first
		root.getChildren("left-parens")
			.balanceWith("right-parens");
		
		// do the negs next
		root
			.getDescendants("not")
			.getNext()
			.process(
				new ASTCustomProcessor() {
					
					// Removes the "!" element before this one and toggles, rather than sets, the
					// negative flag, so a flag already present is cancelled.
					@Override
					public void process(ASTElement elem) {
						// delete !
						elem.getPrevious()
							.detachFromParent();
						// process the not aspect
						if (elem.testAttribute("negative", "true")) {
							elem.removeAttribute("negative");
						} else {
							elem.setAttribute("negative", "true");
						}
					}
				}
			);
		
		// group any and/or
		root
			.getDescendantsOrSelf("and", "or")
			.groupOperator("and", "or");
		
		// strip invalid elements
		root
			.getDescendantsOrSelf("and", "or")
			.process(new ASTCustomProcessor() {
			
				@Override
				public void process(ASTElement elem) {
					int size = elem.getChildren().size();
					// Operators with no operands are removed; any count other than two is only
					// logged and the element stays, so later stages can see a malformed tree.
					if (size == 0) {
						elem.detachFromParent();
					} else if (size != 2) {
						CoreLogger.showError("Invalid Structure", root);
					}
				}
			});
		
		// push down the nots to the variables
		final ContentContainer<Boolean> ccChanged = new ContentContainer<>(false); // NOSONAR
		// Each pass pushes the flag on a parenthesis group one level down; negating operands can
		// flag a nested group, so passes repeat until none changes anything. For "!(a && b)" the
		// flagged left-parens loses its flag, its "and" is renamed "or" with text "||", and a and
		// b become flagged.
		do {
			ccChanged.setValue(false);
			root.getDescendants("left-parens").retainWithAttributes("negative", "true").process(
					new ASTCustomProcessor() {
						
						@Override
						public void process(ASTElement elem) {
							
							if (elem.hasChild()) {
								ASTElement elemChild = elem.getFirstChild();
								ASTList operands = elemChild.getChildren();
								// For and/or with exactly two operands De Morgan's rule swaps the
								// operator and negates both operands; for a variable or nested
								// group the flag moves onto this group's children.
								switch (elemChild.getName()) {
								case "and":	
									if (operands.size() == 2) {
										if (elem.testAttribute("negative", "true")) {
											elemChild.renameElement("or").setAttribute("text", "||");
											elem.removeAttribute("negative");
											negate(operands);
											ccChanged.setValue(true);
										}
									}
									else {
										CoreLogger.showError("Child Elemnt Expected", elem);
									}
									break;
								case "or":						
									if (operands.size() == 2) {
										if (elem.testAttribute("negative", "true")) {
											elemChild.renameElement("and").setAttribute("text", "&&");
											elem.removeAttribute("negative");
											negate(operands);
											ccChanged.setValue(true);
										}
									}
									else {
										CoreLogger.showError("Child Elemnt Expected", elem);
									}
									break;
								case "variable":
								case "left-parens":
									if (elem.testAttribute("negative", "true")) {
										elem.removeAttribute("negative");
										negate(elem.getChildren());
										ccChanged.setValue(true);
									}
									break;
								default:
									CoreLogger.showError("Unexpected Tag", elem);
									break;
								}
							} else {
								CoreLogger.showError("Illegal Structure", elem);
							}						
						} 

						// Toggles each operand, so "!(!a && b)" becomes "a || !b".
						private void negate(ASTList operands) {
							for (ASTElement operand : operands) {
								if (operand.testAttribute("negative", "true")) {
									operand.removeAttribute("negative");
								} else {
									operand.setAttribute("negative", "true");
								}
							}
						}
					}
				); 	
		} while (ccChanged.getValue());
		
		// Writes each variable's flag into its text: "a" becomes "!a", while "!a" from a flush "!"
		// becomes "a".
		dom
			.getDescendantsOrSelf("variable")
			.retainWithAttributes("negative", "true")
			.removeAttribute("negative")
			.process(
				new ASTCustomProcessor() {
			
					@Override
					public void process(ASTElement elem) {
						if (elem.getAttribute("text").startsWith("!")) {
							elem.setAttribute("text", StringUtils.substringAfter(elem.getAttribute("text"), "!"));
						} else {
							elem.setAttribute("text", "!" + elem.getAttribute("text"));
						}
					}
				}
			);
		
		bar.setElem(dom.getDocumentElement());
		
		return bar;
	}
	
	public ASTDocument getDom() {
		return dom;
	}
}
