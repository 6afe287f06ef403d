package com.midadex.framework.rules;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

/**
 * A rule: the conditions of its "when" part and the outcomes of its "then" part, read from the DRL
 * text the DRL emitter writes. Rules are equal when their texts are.
 */
public class RuleComposite implements Comparable<RuleComposite>
{
	private final RuleConditionBlock conditionSet = new RuleConditionBlock();
	private final RuleOutcomeBlock outcomeSet = new RuleOutcomeBlock();

	/**
	 * An empty rule, to be filled.
	 */
	public RuleComposite()
	{
	}

	/**
	 * The rule of a DRL text: the routes of its "when" part, joined by "or", become its conditions
	 * and each line of its "then" part an outcome. The flag is not used in reading the text.
	 */
	public RuleComposite(String drlText, boolean flag)
	{
		List<String> lines = new ArrayList<String>();
		for (String line : StringUtils.substringBetween(drlText, "when\n", "\nthen\n").split("\n"))
		{
			if (!line.isBlank())
			{
				lines.add(line);
			}
		}
		for (RuleConditionAndBlock route : new RuleConditionOrBlock(lines, new int[] { 0 }).getRuleConditionAndBlock())
		{
			conditionSet.addCondition(new RuleCondition(route));
		}
		for (String line : StringUtils.substringAfter(drlText, "\nthen\n").split("\n"))
		{
			if (!line.isBlank())
			{
				outcomeSet.getRuleOutcomes().add(new RuleOutcome(line.trim()));
			}
		}
	}

	public RuleConditionBlock getConditionSet()
	{
		return conditionSet;
	}

	public RuleOutcomeBlock getOutcomeSet()
	{
		return outcomeSet;
	}

	/**
	 * The variables the conditions test, as a new set.
	 */
	public Set<String> getDependentVariables()
	{
		Set<String> variables = new TreeSet<String>();
		for (RuleCondition condition : conditionSet.getRuleConditions())
		{
			condition.getRuleConditionOrBlock().addLhs(variables);
		}
		return variables;
	}

	/**
	 * The variables the outcomes assign, as a new set.
	 */
	public Set<String> getIndependentVariables()
	{
		Set<String> variables = new TreeSet<String>();
		for (RuleOutcome outcome : outcomeSet.getRuleOutcomes())
		{
			if (outcome.getOutcomeText().contains(" = "))
			{
				variables.add(StringUtils.substringBefore(outcome.getOutcomeText(), " = ").trim());
			}
		}
		return variables;
	}

	/**
	 * The rule as DRL text, its conditions and outcomes in sorted order.
	 */
	public String getText()
	{
		StringBuilder sb = new StringBuilder("when\n").append(conditionSet.getText()).append("\nthen\n");
		for (RuleOutcome outcome : outcomeSet.getRuleOutcomes())
		{
			sb.append("\n    ").append(outcome.getOutcomeText());
		}
		return sb.toString();
	}

	@Override
	public int compareTo(RuleComposite o)
	{
		return getText().compareTo(o.getText());
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof RuleComposite && compareTo((RuleComposite) o) == 0;
	}

	@Override
	public int hashCode()
	{
		return getText().hashCode();
	}

	@Override
	public String toString()
	{
		return getText();
	}
}
