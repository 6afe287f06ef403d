/*
 * Rewrites boolean route expressions into sum-of-products text using the framework's
 * BooleanAlgebraParser and AST. normalizeNegation parses an expression and resolves it straight
 * back to program text through the shared resolver config. denormalize applies text substitutions,
 * tokenizes around parentheses, and joins the terms of each token with "&&". It then reparses the
 * expanded text and prints each stage to the writer. On the printed AST it folds each "not" into
 * its variable as a "!" prefix and collapses all-variable "and" nodes.
 */
package com.midadex.business.rules.logic.restructure;

import com.midadex.business.rules.logic.LogicAnalysisBase;
import com.midadex.business.rules.logic.bool.algebra.BoolAlgebraUtilities;
import com.midadex.business.rules.logic.bool.algebra.BoolResult;
import com.midadex.business.rules.logic.bool.algebra.BooleanAlgebraParser;
import com.midadex.business.rules.logic.bool.algebra.SortedSetBoolRoute;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.gson.GsonHelper;

import java.io.PrintWriter;
import java.util.SortedMap;

import org.apache.commons.lang3.StringUtils;

/**
 * Normally, the expression is reduced down to
 * 
 *            (1||2)&&!(3&&4)&&(7||6||5)
 *            
 * which is also known as product of sum or equivalently
 *             
 *            (1&&!3&&7)||(1&&!3&&6)||(1&&!3&&5)||(1&&!4&&7)||(1&&!4&&6)||(1&&!4&&5)||	
 *            (2&&!3&&7)||(2&&!3&&6)||(2&&!3&&5)||(2&&!4&&7)||(2&&!4&&6)||(2&&!4&&5)
 *            
 * In denormalization, each clover needs to be brought to the logical acceptable form 
 * (sum of products). Thus, the or (||) terms must appear as a parallel set of statements.
 */
public class Restructure extends LogicAnalysisBase
{
	/**
	 * The resolver config uses program-text display and is shared by normalizeNegation.
	 * denormalize builds its own config with the same setting.
	 */
	private final TreeResolverConfig trc;

	public Restructure(String sourceExpression)
	{
		super(sourceExpression);
		trc = new TreeResolverConfig(DisplayType.PROGRAM_TEXT);
	}

	/**
	 * Build from the text of listRoutes
	 * 
	 * @param listRoutes
	 */
	public Restructure(SortedSetBoolRoute listRoutes)
	{
		super(BoolAlgebraUtilities.getRoutesAsText(listRoutes));
		trc = new TreeResolverConfig(DisplayType.PROGRAM_TEXT);
	}

	/**
	 * Parses the expression, resolves the element held in the parse result as program text, and
	 * collapses runs of whitespace to single spaces.
	 */
	public String normalizeNegation(String sourceExpression)
	{
		BooleanAlgebraParser parser = new BooleanAlgebraParser();
		BoolResult bar = parser.parse(sourceExpression);
		ASTElement negationPropagationElem = bar.getElem();
		return StringUtils.normalizeSpace(negationPropagationElem.resolveBinaryTree(trc));
	}

	/**
	 * Normalize into
	 * (1&&2&&3)||(1&&2&&4)||(1&&2&&5)||(6&&2&&3)...
	 * which is sum of products
	 * 
	 * @param listRoutes
	 * @param outDetails
	 * @param substitutionSet
	 * @return
	 */
	private String denormalize(SortedSetBoolRoute listRoutes, PrintWriter outDetails, SortedMap<String, String> substitutionSet)
	{
		String text = getRoutesAsText(listRoutes);
		// Keys come in the SortedMap's sorted order, and each key replaces every occurrence of its
		// pattern in the text, so later replacements act on earlier results. Example: a pattern
		// "(a||b)" with key "X" turns "(a||b)&&c" into "X&&c".
		for (String key : substitutionSet.keySet())
		{
			String pattern = substitutionSet.get(key);
			println(outDetails);
			println(outDetails, "Resultant Expression :");
			println(outDetails, text);

			// Print Substiutions
			println(outDetails);
			println(outDetails, "Substitutions :");
			outDetails.println(GsonHelper.toJsonFormatted(substitutionSet));

			String reducedText = text.replace(pattern, key);
			println(outDetails);
			println(outDetails, "Reduced Expression :");
			println(outDetails, reducedText);
			text = reducedText;
		}

		// Padding the parentheses and then collapsing the spaces makes split(" ") return each
		// parenthesis as its own token. Example: "(1||2)" becomes "( 1||2 )", which splits into
		// "(", "1||2" and ")".
		String denormalizedText = StringUtils.normalizeSpace(text.replace("(", " ( ").replace(")", " ) "));
		println(outDetails);
		println(outDetails, "Denormalized Expression :");
		println(outDetails, denormalizedText);

		StringBuffer sb = new StringBuffer();
		for (String item : denormalizedText.split(" "))
		{
			// Each "(" is emitted with " && " before it, so a group is and-ed onto whatever
			// precedes it. A "||" is matched here only when it stood apart as a space-separated
			// token.
			switch (item)
			{
			case "(":
				sb.append(" && ");
				sb.append(item);
				break;

			case ")":
			case "!":
				sb.append(item);
				break;

			case "||":
				sb.append(" " + item + " ");
				break;

			// Any other token is split by the base class's isolateTermsAsList, and its terms are
			// rejoined with " && ".
			default:
				StringBuffer sbSub = new StringBuffer();
				for (String term : isolateTermsAsList(item))
				{
					if (sbSub.length() != 0)
					{
						sbSub.append(" && ");
					}
					sbSub.append(term);
				}
				sb.append(sbSub);
				break;
			}
		}

		String expandedText = sb.toString();
		println(outDetails);
		println(outDetails, "Expanded Expression :");
		println(outDetails, expandedText);

		// Display Full Reduced Expression
		println(outDetails);
		println(outDetails, "Expanded Expression AST :");
		BooleanAlgebraParser parser = new BooleanAlgebraParser();
		// The parse result is read back through getDom, so getDom must follow parse on the same
		// parser.
		parser.parse(expandedText);
		ASTDocument dom = parser.getDom();
		ASTElement root = dom.getDocumentElement();

		TreeResolverConfig trc = new TreeResolverConfig(DisplayType.PROGRAM_TEXT);
		String fullExpression = root.resolveBinaryTree(trc);

		println(outDetails);
		println(outDetails, "Full Reduced Expression :");
		println(outDetails, fullExpression);

		// Fold each 'not' into its variable text as a '!' prefix
		root.getDescendants("not").getFirstChild("variable").process(new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem)
			{
				if (elem.getAttribute("text").startsWith("!"))
				{
					elem.setAttribute("text", StringUtils.substringAfter(elem.getAttribute("text"), "!")); // should not happen
				}
				else
				{
					elem.setAttribute("text", "!" + elem.getAttribute("text")); // normal case
				}
				elem.getParent().removeElementPreserveChildren(); // promote the variable in place of the 'not'
			}
		});
		// Collapsing runs after negation folding, so negated variables already count as plain
		// variables when an "and" is checked.
		walkAndCollapseVariables(root);
		println(outDetails, root.serialize(true));

		// Print Simplified Reduced Expression
		String fullSimplifiedExpression = fullExpression.replace(" && ", "");
		// The printed simplified form strips every " && ". The AST edits above change only the
		// serialized print, and the returned fullExpression was resolved before them.
		println(outDetails);
		println(outDetails, "Simplified Reduced Expression :");
		println(outDetails, fullSimplifiedExpression);

		println(outDetails);
		println(outDetails, "Simplified Reduced Expression :");
		println(outDetails, fullExpression);

		return fullExpression;
	}

	/**
	 * Post-order walk. For each leaf variable under an "or", it prefixes the first variable of
	 * each "and" ancestor, in reversed ancestor order, and appends the result to sbDenormalized
	 * with " || " between entries.
	 */
	private void walkAndDenormalize(ASTElement elem, StringBuffer sbDenormalized)
	{
		for (ASTElement child : elem.getChildren())
		{
			walkAndDenormalize(child, sbDenormalized);
		}

		if (!elem.hasChild() && elem.testName("variable") && elem.hasParent("or"))
		{
			final StringBuffer sb = new StringBuffer();
			elem.getAncestors("and").reverseOrder().process(new ASTCustomProcessor() {
				@Override
				public void process(ASTElement elem)
				{
					if (elem.hasChild("variable"))
					{
						sb.append(elem.getFirstChild("variable").getAttribute("text"));
					}
				}
			});
			sb.append(elem.getAttribute("text"));

			// || between subsets
			if (sbDenormalized.length() != 0)
			{
				sbDenormalized.append(" || ");
			}

			sbDenormalized.append(sb);
		}
	}

	/**
	 * Children are collapsed first, so a nested "and" becomes a variable before its parent is
	 * tested. An "and" whose children are all variables becomes one variable whose text joins
	 * theirs without a separator, for example and(a, !b) becomes "a!b". An "and" with no children
	 * also qualifies and gets empty text.
	 */
	private void walkAndCollapseVariables(ASTElement elem)
	{
		for (ASTElement child : elem.getChildren())
		{
			walkAndCollapseVariables(child);
		}
		ASTList variables = elem.getChildren("variable");
		if (variables.size() == elem.getChildren().size() && elem.testName("and"))
		{
			final StringBuffer sb = new StringBuffer();
			for (ASTElement item : elem.getChildren())
			{
				sb.append(item.getAttribute("text"));
			}
			elem.renameElement("variable").setAttribute("text", sb.toString()).removeChildElements();
		}
	}
}
