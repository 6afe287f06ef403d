/*
 * Turns a free-text decision, one condition per line, plus an action phrase into a RuleDefinition,
 * and writes that definition out as formatted JSON and as rule text. captureDecision walks the
 * lines in order, stripping conjunctions, brackets and a leading not. It then picks a comparison
 * by searching for fixed phrases and records variable, values, state and operation on the current
 * RuleDecision. Brackets move that current decision down into new child groups or back up to
 * parents, so nesting follows bracket depth across lines. The private helpers clean quotes and
 * brackets from text and split comma lists.
 */
package com.midadex.business.rules.core;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import static com.midadex.framework.gson.GsonHelper.toJsonFormatted;
import static org.apache.commons.lang3.StringUtils.substringAfter;
import static org.apache.commons.lang3.StringUtils.substringBefore;
import static org.apache.commons.lang3.StringUtils.substringBeforeLast;
import static org.apache.commons.lang3.StringUtils.substringBetween;

public class RuleCapture implements CoreConstants
{
  public static final String _IS_NOT_EQUAL_TO_       = " is not equal to ";
  public static final String _IS_NOT_                = " is not";
  public static final String _GREATER_THAN_OR_EQUAL_ = " greater than or equal ";
  public static final String _GREATER_THEN_          = " greater then ";
  public static final String _LIST_                  = "____LIST___";
  public static final String _IN_                    = " in ";
  public static final String _IS_                    = " is ";
  public static final String _NOT_IS_ALPHABETIC_     = "not(IS ALPHABETIC(";
  public static final String _IS_NOT_ALPHABETIC_     = "IS NOT ALPHABETIC";
  public static final String _IS_ALPHABETIC_         = "IS ALPHABETIC";
  public static final String _IS_EQUAL_TO_           = "Is Equal To";
  public static final String _IS_IN_                 = " is in ";
  public static final String _IS_NOT_IN_             = " is not in ";

  public static RuleDefinition captureDecision(String logicText, String actionText, ITaskSupport support,
                String targetBreText, String targetBreJson, String targetFile) throws IOException
  {
    RuleDefinition ruleDefinition = new RuleDefinition(targetFile);
    RuleDecision currentDecision = ruleDefinition.getRootDecision();
    int depth = 0;
    for (String line : logicText.split("\n"))
    {
      if (line.trim().startsWith("If "))
        line = substringAfter(line, "If ");
      String combinationOperation = null;
      List<String> values = new ArrayList<>();
     int        depthChange = 0;
      line = line.trim();
      // Only the words And, and, Or and or at the end count as conjunctions, so a value ending in
      // those letters is kept. A lowercase "if " prefix is stripped only when none of them matched.
      if (line.endsWith(" And"))
      {
        line = substringBeforeLast(line, "And").trim();
        combinationOperation = "and";
      }
      else if (line.endsWith(" and"))
      {
        line = substringBeforeLast(line, "and").trim();
        combinationOperation = "and";
      }
      else if (line.endsWith(" Or"))
      {
        line = substringBeforeLast(line, "Or").trim();
        combinationOperation = "or";
      }
      else if (line.endsWith(" or"))
      {
        line = substringBeforeLast(line, "or").trim();
        combinationOperation = "or";
      }
      else if (line.startsWith("if "))
      {
        line = substringAfter(line, "if").trim();
      }
      // Each leading bracket opens one nested group; the count is applied only after the condition
      // has been parsed.
      while (line.startsWith("("))
      {
        depthChange ++;
        line = line.substring(1);
      }
      // The first bracketed value list is swapped for a placeholder so the trailing-bracket loop
      // below does not eat its closing bracket. Example: "(A is in ('X','Y'))" loses the leading
      // bracket (depthChange 1) and becomes "A is in ____LIST___)". It then loses one trailing
      // bracket (depthChange 0). Without the placeholder, both closing brackets would go and
      // depthChange would end at -1.
      String valueList = substringBetween(line, "(", ")");
      String valueReplace = "("+valueList+")";
      if (valueList != null && !valueList.isEmpty())
      {
        line = line.replace(valueReplace, _LIST_);
      }
      while (line.endsWith(")"))
      {
        depthChange --;
        line = substringBeforeLast(line, ")");
      }
      // A leading not sets the combination to "and not", replacing any trailing And or Or seen on
      // this line; brackets after the not open further groups.
      if (line.startsWith("not"))
      {
        line = substringAfter(line, "not").trim();
        combinationOperation = "and not";
      }
      while (line.startsWith("("))
      {
        depthChange++;
        line = line.substring(1);
      }
      
      // Rewrites one fixed condition text before parsing, so it then falls to the " is not" branch
      // and yields variable GNCVNMES Status Code, value 1, operation ne.
      line = replace(line, "GNCMOVES_CALLING_FUNCTION Is Equal To OL", "GNCVNMES Status Code is not 1");
      // Puts the bracketed list back so extractValues can read it.
      if (line.contains(_LIST_))
      {
        line = line.replace(_LIST_, valueReplace);
      }
      String variable;
      String operation;
      String state;
      // Branch order matters where one phrase contains another: " is not in " and " is not equal
      // to " contain " is not" and " is ", and not(IS ALPHABETIC( contains IS ALPHABETIC. State is
      // TRUE except in the two negated alphabetic branches, which keep eq and set FALSE with no
      // values.
      if (line.contains(_GREATER_THAN_OR_EQUAL_))
      {
        variable = sanatizeText(substringBefore(line, _GREATER_THAN_OR_EQUAL_));
        addAllValues(values,      extractValues(line, _GREATER_THAN_OR_EQUAL_));
        operation = "ge";
        state =  "true".toUpperCase();
      }
      else if (line.contains(_GREATER_THEN_))
      {
        variable = sanatizeText(substringBefore(line, _GREATER_THEN_));
        addAllValues(values, extractValues(line, _GREATER_THEN_));
        operation = "gt";
        state =  "true".toUpperCase();
      }
      else if (line.contains(_IS_IN_))
      {
        variable = sanatizeText(substringBefore(line, _IS_IN_));
        addAllValues(values, extractValues(line, _IS_IN_));
        operation = "eq";
        state =  "true".toUpperCase();
      }
      else if (line.contains(_IS_NOT_IN_))
      {
        variable = sanatizeText(substringBefore(line, _IS_NOT_IN_));
        addAllValues(values, extractValues(line, _IS_NOT_IN_));
        operation = "ne";
        state =  "true".toUpperCase();
      }
      else if (line.contains(_IS_NOT_ALPHABETIC_))
      {
        variable  = sanatizeText(substringBefore(line, _IS_NOT_ALPHABETIC_ ));
        state     = "false".toUpperCase();
        operation = "eq";
      }
      else if (line.contains(_NOT_IS_ALPHABETIC_))
      {
        variable   = sanatizeText(substringAfter(line, _NOT_IS_ALPHABETIC_ ));
        state = "false".toUpperCase();
        operation = "eq";
      }
      else if (line.contains(_IS_ALPHABETIC_))
      {
        variable   = sanatizeText(substringBefore(line, _IS_ALPHABETIC_));
        addValues(values, substringAfter(line, _IS_ALPHABETIC_).trim());
        state = "true".toUpperCase();
        operation = "eq";
      }
      else if (line.contains(_IS_NOT_EQUAL_TO_))
      {
        variable = sanatizeText(substringBefore(line, _IS_NOT_EQUAL_TO_));
        addValues(values, substringAfter(line, _IS_NOT_EQUAL_TO_).trim());
        state =  "true".toUpperCase();
        operation = "ne";
      }
      else if (line.contains(_IS_EQUAL_TO_))
      {
        variable = sanatizeText(substringBefore(line, _IS_EQUAL_TO_));
        addValues(values, substringAfter(line, _IS_EQUAL_TO_).trim());
        state =  "true".toUpperCase();
        operation = "eq";
      }
      else if (line.contains("numeric".toUpperCase()))
      {
        variable = sanatizeText(line.replace("numeric".toUpperCase(),""));
        addValues(values, "numeric".toUpperCase());
        state =  "true".toUpperCase();
        operation = "eq";
      }
      else if (line.contains(_IS_NOT_))
      {
        variable = sanatizeText(substringBefore(line, _IS_NOT_));
        addValues(values, substringAfter(line, _IS_NOT_).trim());
        state =  "true".toUpperCase();
        operation = "ne";
      }
      else if (line.contains(_IS_))
      {
        variable = sanatizeText(substringBefore(line, _IS_));
        addValues(values, substringAfter(line, _IS_).trim());
        state =  "true".toUpperCase();
        operation = "eq";
      }
      else if (line.contains(" in "))
      {
        variable = sanatizeText(substringBefore(line, " in "));
        addAllValues(values,  extractValues(line, " in "));
        operation = "eq";
        state =  "true".toUpperCase();
      }
      else
      {
        // A line matching no phrase keeps its whole text as the variable, with a null operation
        // and no values.
        variable = line;
        operation = null;
        state =  "true".toUpperCase();
      }
      // A positive count opens that many child decisions before the condition is added, so the
      // condition lands in the innermost new group. A negative count climbs to parents only
      // afterwards, so "A is X))" adds to the inner group and then closes two levels.
      depth+= depthChange;
      while (depthChange > 0)
      {
        currentDecision = currentDecision.createAndAppendRuleDecision();
        depthChange --;
      }
      if (currentDecision != null)
        currentDecision.addExecutableRuleDecision(sanatizeText(variable), sanatizeText(values), state, "input", operation, null);
      else
       CoreLogger.showWarning("Parent Decision is NULL", support.getFileName());
      // At the root the parent is null, so an error is logged and the current decision stays put
      // while the count still returns to zero.
      while (depthChange < 0)
      {
        if (currentDecision.getParent() != null)
        {
          currentDecision = currentDecision.getParent();
        }
        else
          CoreLogger.showError("Current Decision is NULL", support.getFileName());
        depthChange ++;
      }
      // The conjunction is added after climbing, so it links the closed group to the next line's
      // condition at the outer level.
      if (currentDecision != null && combinationOperation != null)
      {
        if (combinationOperation.equalsIgnoreCase("not"))
          currentDecision.addExecutableRuleDecision(null, null, null, null, null, "and not");
        else
          currentDecision.addExecutableRuleDecision(null, null, null, null, null, combinationOperation);
      }
    }
    String actionVariable;
    String actionValue;
    // Upper-case " To " is checked first. A phrase with neither form uses its whole text as the
    // variable with value true. Example: "Set FLAG To y" gives variable "Set FLAG" and value Y.
    if (actionText.contains(" To "))
    {
      actionVariable = substringBefore(actionText, " To ");
      actionValue = substringAfter(actionText, " To ");
    }
    else if (actionText.contains(" to "))
    {
      actionVariable = substringBefore(actionText, " to ");
      actionValue = substringAfter(actionText, " to ");
    }
    else
    {
      actionVariable = actionText;
      actionValue = "true";
    }
    ruleDefinition.addAction(actionVariable, actionValue.trim().toUpperCase(), "output");
    PrintWriter outBreText = support.getNamedSupplementalPrintWriter(targetBreText, targetFile);
    PrintWriter outBreJson = support.getNamedSupplementalPrintWriter(targetBreJson, targetFile);
    outBreJson.println(toJsonFormatted(ruleDefinition));
    outBreText.println(ruleDefinition.getText());
    return ruleDefinition;
  }
 
  
  private static void addValues(List<String> values, String value)
  {
    values.add(value);

  }
  private static void addAllValues(List<String> values, List<String> vals)
  {
    values.addAll(vals);
  }
  private static String replace(String line, String s1, String s2)
  {
    if (line.contains(s1))
      return line.replace(s1, s2);
    return line;
  }

  private static List<String> sanatizeText(List<String> values)
  {
    List<String> list = new ArrayList<>();
    for (String name : values)
    {
      list.add(sanatizeText(name));
    }
    return list;
  }

  /**
   * Takes the text after the first del, cleans it, splits on commas and drops blank items; if del
   * is absent the result is an empty list.
   */
  public static List<String> extractValues(String line, String del)
  {
    List<String> values = new ArrayList<>();
    String text = sanatizeText(substringAfter(line, del));
    for (String item : text.split(","))
    {
      String trim = item.trim();
      if (!trim.isEmpty())
        addValues(values, trim);
    }
    return values;

  }

  /**
   * Order matters: doubled single quotes become a quote and comma before quotes are removed, so
   * 'A''B' ends as A,B. Double quotes are turned into single quotes only after single quotes are
   * stripped, so they survive this pass. One trailing " and" or " or" is then cut off.
   */
  private static String sanatizeText(String text)
  {

    
    text = text.replace("''", "',");
    text = text.replace("(", "");
    text = text.replace(")", "");
    text = text.replace("`'", ",");
    text = text.replace("'", "");
    text = text.replace("\u2019", "");
    text = text.replace("\u2018", "");
    text = text.replace("\"", "'");
    if (text.endsWith(" and"))
    {
      text = substringBeforeLast(text, " and");
    }
    else if (text.endsWith(" or"))
    {
      text = substringBeforeLast(text, " or");
    }
    return text;
  }
  
}
