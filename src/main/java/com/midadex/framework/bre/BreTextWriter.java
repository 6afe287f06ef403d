package com.midadex.framework.bre;

import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.ast.ChangeMap;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.data.DataDivisionModelList;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.StringJoiner;

/**
 * Writes business rules as text in the Elevance syntax: for each rule the title block (Name,
 * Category, Use Case, Description, Notes), then Match Criteria, Exclusion and Working Method, the
 * lines of a section indented by four spaces. The text goes to the plain writer and to the tracing
 * writer, where each condition and outcome line ends with a "--" comment naming its program line
 * and the comments of its identifiers; a per-rule writer set with setSingleFileWriter gets a copy
 * of each rule.
 * <p>
 * Conditions and outcomes are written from program elements: comparisons as =, !=, <, <=, >, >=,
 * IN and NOT IN, and, or and not as AND, OR and NOT, literals in double quotes, an assignment as
 * SET. With parameter-use-business-names=true names and literals show their business texts; names
 * in the change map are then changed.
 */
public class BreTextWriter
{
	private static final String _INDENT_ = "    ";
	private static final String[] _OUTCOMES_ = new String[] { "sql-fetch", "eq-assign", "minus-equals", "plus-equals", "multiply-equals", "divide-equals",
			"modula-equals", "call" };
	private static final Map<String, String> _OPERATORS_ = Map.of("and", " AND ", "or", " OR ", "eq-compare", " = ", "ne", " != ", "lt", " < ", "le",
			" <= ", "gt", " > ", "ge", " >= ", "eq-assign", " = ");

	private final PrintWriter outBre;
	private final PrintWriter outBreWithTracing;
	private final ITaskSupport support;
	private final ChangeMap changeMap;
	private final boolean useBusinessNames;
	private final Set<String> processed = new HashSet<String>();
	private PrintWriter outSingle;
	private int ruleCount = -1;
	private long ruleStart = System.currentTimeMillis();

	/**
	 * The data division is not needed by the text; the change map may be null.
	 */
	public BreTextWriter(PrintWriter outBre, PrintWriter outBreWithTracing, DataDivisionModelList ddml, ITaskSupport support, ChangeMap changeMap)
	{
		this.outBre = outBre;
		this.outBreWithTracing = outBreWithTracing;
		this.support = support;
		this.changeMap = changeMap;
		this.useBusinessNames = support.getParameterValue("parameter-use-business-names").equals("true");
	}

	/**
	 * The plain writer, for rules written by hand.
	 */
	public PrintWriter getOutClient()
	{
		return outBre;
	}

	/**
	 * The file name and the rule number, such as "PAYCALC_R3". The time of a rule runs from the
	 * first call with its number.
	 */
	public String getRuleName(ContentContainer<Integer> ruleCount)
	{
		if (ruleCount.getCount() != this.ruleCount)
		{
			this.ruleCount = ruleCount.getCount();
			ruleStart = System.currentTimeMillis();
		}
		return support.getFileName() + "_R" + ruleCount.getCount();
	}

	/**
	 * Writes the title block of the rule named with the suffix, up to "Match Criteria:", and gives
	 * that name.
	 */
	public String titleRule(ContentContainer<Integer> ruleCount, String suffix)
	{
		String ruleName = getRuleName(ruleCount) + suffix;
		writeTitle(outBre, ruleName);
		writeTitle(outBreWithTracing, ruleName);
		return ruleName;
	}

	private void writeTitle(PrintWriter out, String ruleName)
	{
		out.println("Name: " + ruleName);
		out.println("Category:  Eligibility_" + support.getFileName());
		out.println("Use Case:");
		out.println("Description:");
		out.println("Notes:");
		out.println();
		out.println("Match Criteria:");
		out.println();
	}

	/**
	 * The writer that gets a copy of each rule from its match criteria on (the title included)
	 * until the next one is set.
	 */
	public void setSingleFileWriter(PrintWriter out)
	{
		outSingle = out;
	}

	private List<PrintWriter> getWriters()
	{
		List<PrintWriter> writers = new ArrayList<PrintWriter>(List.of(outBre, outBreWithTracing));
		if (outSingle != null)
		{
			writers.add(outSingle);
		}
		return writers;
	}

	private void write(String line, String trace)
	{
		outBre.println(line);
		outBreWithTracing.println(trace == null ? line : line + "  -- " + trace);
		if (outSingle != null)
		{
			outSingle.println(line);
		}
	}

	public void println()
	{
		write("", null);
	}

	public void println(String text)
	{
		write(text, null);
	}

	/**
	 * Writes one condition line.
	 */
	public void writeLogic(String indent, String logic)
	{
		write(indent + logic, null);
	}

	/**
	 * Writes the rule file name and its traces as a comment of the tracing writer.
	 */
	public void tagRuleWithTracing(String ruleFileName, SortedSet<String> traces)
	{
		outBreWithTracing.println("-- " + ruleFileName + (traces.isEmpty() ? "" : ": " + String.join(", ", traces)));
	}

	/**
	 * Writes the conditions of the path, the outermost first, joined by AND, and gives those whose
	 * expression is a NOT (an else branch, or a NOT in the program) without it: they exclude the
	 * rule. The labels of the path are not written.
	 */
	public List<ASTElement> saveMatchCriteria(RuleContaner rc, TreeResolverConfig trc, String ruleName, Vertex vOutcome)
	{
		if (outSingle != null)
		{
			writeTitle(outSingle, ruleName);
		}
		List<ASTPair> pairs = new ArrayList<ASTPair>(rc.getPairs());
		Collections.reverse(pairs);
		List<ASTElement> criteria = new ArrayList<ASTElement>();
		List<ASTElement> exclusions = new ArrayList<ASTElement>();
		for (ASTPair pair : pairs)
		{
			ASTElement expression = pair.getOriginal().testName("condition") ? pair.getClone().getFirstChild() : null;
			if (expression != null && expression.testName("not") && expression.hasChild())
			{
				exclusions.add(expression.getFirstChild());
			}
			else if (expression != null)
			{
				criteria.add(expression);
			}
		}
		writeConditions(criteria, "AND", trc);
		return exclusions;
	}

	/**
	 * Writes "Exclusion:" and the exclusions, joined by OR, then "Working Method:".
	 */
	public void exclusionTitle(List<ASTElement> exclusions, TreeResolverConfig trc, String ruleName)
	{
		println();
		println("Exclusion:");
		println();
		if (!exclusions.isEmpty())
		{
			writeConditions(exclusions, "OR", trc);
			println();
		}
		println("Working Method:");
	}

	/**
	 * One line a condition, in parentheses when it joins others with AND or OR.
	 */
	private void writeConditions(List<ASTElement> conditions, String operator, TreeResolverConfig trc)
	{
		for (int i = 0; i < conditions.size(); i++)
		{
			ASTElement condition = conditions.get(i);
			while (condition.testName("left-parens") && condition.getChildren().size() == 1)
			{
				condition = condition.getFirstChild();
			}
			String text = getText(condition, trc);
			if (conditions.size() > 1 && condition.testName("and", "or"))
			{
				text = "(" + text + ")";
			}
			write(_INDENT_ + (i == 0 ? "" : operator + " ") + text, getTrace(condition));
		}
	}

	/**
	 * Writes one working method line an outcome, except the outcomes marked with an option, which
	 * saveOutcomeOptimized writes, and the rule's time on the performance writer.
	 */
	public void saveOutcome(ASTList outcomes, TreeResolverConfig trc, String ruleName, PrintWriter outPerformance)
	{
		for (ASTElement elem : outcomes)
		{
			if (!elem.hasAttribute("option"))
			{
				String line = getOutcomeLine(elem, trc);
				processed.add(line);
				write(_INDENT_ + line, getTrace(elem));
			}
		}
		outPerformance.println(ruleName + ", " + (System.currentTimeMillis() - ruleStart));
	}

	/**
	 * Writes each line of an outcome given as text, an assignment as SET.
	 */
	public void saveOutcome(String outcomeLine)
	{
		for (String line : outcomeLine.split("\n"))
		{
			write(_INDENT_ + (line.contains("=") ? "SET " : "") + line.trim(), null);
		}
	}

	/**
	 * Writes, for the outcomes marked with an option, the if that holds them (the outcome when none
	 * does) whole, as optimizedOutcome does.
	 */
	public void saveOutcomeOptimized(RuleContaner rc, ASTList outcomes, TreeResolverConfig trc, String ruleName, PrintWriter outPerformance)
	{
		Set<ASTElement> statements = new LinkedHashSet<ASTElement>();
		for (ASTElement elem : outcomes.retainWithAttribute("option"))
		{
			statements.add(elem.hasAncestor("if") ? elem.getFirstAncestor("if") : elem);
		}
		for (ASTElement statement : statements)
		{
			for (PrintWriter out : getWriters())
			{
				optimizedOutcome(out, statement, trc, ruleName, _INDENT_);
			}
		}
	}

	/**
	 * Writes the statements below the element as working method lines at the indent: an outcome as
	 * its line, a PERFORM or GO TO as setting the flag of its label to "Y", an if as "if (condition)
	 * {", its then branch one indent deeper and "}", followed by "else if (...) {" and "else {"
	 * blocks for its other branches. The outcomes written count as processed.
	 */
	public void optimizedOutcome(PrintWriter out, ASTElement elem, TreeResolverConfig trc, String ruleName, String indent)
	{
		if (elem.testName(_OUTCOMES_))
		{
			String line = getOutcomeLine(elem, trc);
			processed.add(line);
			out.println(indent + line);
		}
		else if (elem.testName("executable-identifier"))
		{
			if (!elem.testAttribute("original-name", "call"))
			{
				out.println(indent + "SET " + getName(elem.getAttribute("text"), trc) + " = \"Y\"");
			}
		}
		else if (elem.testName("if", "else-if", "else"))
		{
			ASTElement condition = elem.getFirstChild("condition");
			String test = elem.testName("else") ? "else" : elem.testName("if") ? "if" : "else if";
			out.println(indent + test + (condition == null ? "" : " (" + getText(condition, trc) + ")") + " {");
			for (ASTElement child : elem.testName("else") ? elem.getChildren() : elem.getChildren("then").getChildren())
			{
				optimizedOutcome(out, child, trc, ruleName, indent + _INDENT_);
			}
			out.println(indent + "}");
			for (ASTElement branch : elem.testName("if") ? elem.getChildren("else-if", "else") : new ASTList())
			{
				optimizedOutcome(out, branch, trc, ruleName, indent);
			}
		}
		else
		{
			for (ASTElement child : elem.getChildren())
			{
				optimizedOutcome(out, child, trc, ruleName, indent);
			}
		}
	}

	/**
	 * Whether every one of these outcomes was written before.
	 */
	public boolean processedDropListContains(ASTList dropList, TreeResolverConfig trc)
	{
		for (ASTElement elem : dropList)
		{
			if (!processed.contains(getOutcomeLine(elem, trc)))
			{
				return false;
			}
		}
		return true;
	}

	private String getOutcomeLine(ASTElement elem, TreeResolverConfig trc)
	{
		return (elem.testName("eq-assign") ? "SET " : "") + getText(elem, trc);
	}

	/**
	 * The program line of the element and the comments of its identifiers.
	 */
	private static String getTrace(ASTElement elem)
	{
		List<String> lines = elem.getDescendantsOrSelf().getAttribute("line-count");
		StringJoiner joiner = new StringJoiner(", ");
		joiner.add("line " + (lines.isEmpty() ? "?" : lines.get(0)));
		elem.getDescendantsOrSelf("identifier").getAttribute("comment").forEach(joiner::add);
		return joiner.toString();
	}

	/**
	 * The element as rule text: a binary operator as its first (lhs) operand, the operator and its
	 * last (rhs) operand, a group as "[a, b]", a parenthesised element in parentheses, a not as
	 * "NOT (...)", any other element as its text followed by its children.
	 */
	private String getText(ASTElement elem, TreeResolverConfig trc)
	{
		String operator = _OPERATORS_.get(elem.getName());
		if (operator != null && elem.getChildren().size() > 1)
		{
			ASTElement first = elem.hasChild("lhs") ? elem.getFirstChild("lhs") : elem.getFirstChild();
			ASTElement last = elem.hasChild("rhs") ? elem.getFirstChild("rhs") : elem.getLastChild();
			if (last.testName("group"))
			{
				operator = elem.testName("ne") ? " NOT IN " : elem.testName("eq-compare") ? " IN " : operator;
			}
			return getOperand(first, elem, trc) + operator + getOperand(last, elem, trc);
		}
		StringJoiner joiner;
		switch (elem.getName())
		{
			case "group":
				joiner = new StringJoiner(", ", "[", "]");
				break;
			case "left-parens":
			case "left-bracket":
				joiner = new StringJoiner(" ", "(", ")");
				break;
			case "not":
				joiner = new StringJoiner(" ", "NOT (", ")");
				break;
			default:
				joiner = new StringJoiner(" ");
				if (!elem.getAttribute("text").isEmpty())
				{
					joiner.add(getName(elem.getAttribute("text"), trc));
				}
		}
		for (ASTElement child : elem.getChildren())
		{
			joiner.add(getText(child, trc));
		}
		return joiner.toString();
	}

	/**
	 * An AND under an OR, or an OR under an AND, in parentheses, since the rule text reads AND and
	 * OR from left to right.
	 */
	private String getOperand(ASTElement operand, ASTElement parent, TreeResolverConfig trc)
	{
		String text = getText(operand, trc);
		return parent.testName("and", "or") && operand.testName("and", "or") && !operand.testName(parent.getName()) ? "(" + text + ")" : text;
	}

	private String getName(String text, TreeResolverConfig trc)
	{
		String name = (useBusinessNames ? trc.getBusinessText(text) : text).replace('\'', '"');
		return changeMap == null ? name : changeMap.getOrDefault(name, name);
	}
}
