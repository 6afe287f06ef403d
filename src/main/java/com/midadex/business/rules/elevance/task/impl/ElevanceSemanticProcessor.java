/*
 * Configures the framework SemanticProcessor for the rule language. The constructor passes its
 * arguments to the superclass, and the two overrides supply the keyword list and the
 * regular-expression token patterns with their type names. ElevanceTokenizeImpl keeps no reference
 * to the instance, so writing the tokens to the writer depends on construction alone. The type
 * names produced here are the strings ElevanceStructureImpl later selects and groups on.
 */
package com.midadex.business.rules.elevance.task.impl;

import com.midadex.framework.enumeration.CaseSensitivity;
import com.midadex.framework.enumeration.WhitespaceProcessing;
import com.midadex.framework.semantic.processor.SemanticProcessor;

import java.io.InputStream;
import java.io.PrintWriter;

/** 
 * Invoke the core semantic processing class.
 */
public class ElevanceSemanticProcessor extends SemanticProcessor implements ElevanceConstants {

	/**
	 * Tokenize/parse the Elevance business rule syntax.
	 */
	public ElevanceSemanticProcessor(InputStream stream, PrintWriter out, String supplementalIdentification) throws Exception {
		// Arguments reach the superclass in order: the stream, default whitespace handling,
		// case-sensitive matching, the string "bre", the writer, and the caller's identification,
		// which ElevanceTokenizeImpl sets to the upper-cased file name.
		super(stream, WhitespaceProcessing.DEFAULT, CaseSensitivity.SENSITIVE, "bre", out, supplementalIdentification);
	}
	
	/**
	 * Annotate key words.
	 */
	@Override
	protected void defineKeywords() {
		// These lowercase words are registered apart from the uppercase patterns in defineTokens,
		// such as "AND" and "OR", which carry their own type names.
		addKeyword("and");
		addKeyword("as");
		addKeyword("begin");
		addKeyword("by");
		addKeyword("cast");
		addKeyword("close");
		addKeyword("commit");
		addKeyword("count");
		addKeyword("cursor");
		addKeyword("create");
		addKeyword("deallocate");
		addKeyword("declare");
		addKeyword("delete");
		addKeyword("distinct");
		addKeyword("end");
		addKeyword("exec");
		addKeyword("exists");
		addKeyword("fetch");
		addKeyword("for");
		addKeyword("from");
		addKeyword("group");
		addKeyword("having");
		addKeyword("if");
		addKeyword("in");
		addKeyword("inner");
		addKeyword("insert");
		addKeyword("is");
		addKeyword("into");
		addKeyword("join");
		addKeyword("left");
		addKeyword("not");
		addKeyword("null");
		addKeyword("on");
		addKeyword("or");
		addKeyword("order");
		addKeyword("open");
		addKeyword("outer");
		addKeyword("procedure");
		addKeyword("right");
		addKeyword("select");
		addKeyword("set");
		addKeyword("table");
		addKeyword("update");
		addKeyword("varchar");
		addKeyword("where");
		addKeyword("while");
	}

	/**
	 * Identify tokens.
	 */
	@Override
	protected void defineTokens() throws Exception {
		// Each quoted-string type has two patterns: the first pair's negated class allows line
		// breaks inside the quotes, while the later pair's class excludes CR and LF, so those
		// matches stay on one line.
		addMatchPattern("'[^']*'", "single-quoted-string");
		addMatchPattern("\"[^\"]*\"", "double-quoted-string");
		addMatchPattern("\"[^\"\r\n]*\"", "double-quoted-string");
		addMatchPattern("'[^'\r\n]*'", "single-quoted-string");
		// The third argument 8192 is given to every pattern from here to the != pattern, and to
		// none of the quoted-string or rule-specific patterns.
		addMatchPattern(",", "comma", 8192);
		addMatchPattern("\\.", "dot", 8192);
		addMatchPattern("'", "squote", 8192);
		addMatchPattern("\"", "dquote", 8192);
		addMatchPattern("\\&", "ampersand", 8192);
		addMatchPattern("=", "eq", 8192);
		addMatchPattern("IS", "is", 8192);
		addMatchPattern("IS NOT", "is-not", 8192);
		addMatchPattern("IS IN", "is-in", 8192);
		addMatchPattern("EMPTY", "empty", 8192);
		addMatchPattern("AND", "and", 8192);
		addMatchPattern("OR", "or", 8192);
		addMatchPattern("IN", "in", 8192);
		addMatchPattern("NOT IN", "not-in", 8192);
		addMatchPattern("HAS", "has", 8192);
		addMatchPattern("\\{", "body", 8192);
		addMatchPattern("\\}", "end-body", 8192);
		addMatchPattern("\\[", "left-bracket", 8192);
		addMatchPattern("\\]", "right-bracket", 8192);
		addMatchPattern("\\(", "left-parens", 8192);
		addMatchPattern("\\)", "right-parens", 8192);
		// These patterns are the regex escapes for newline (type "eol") and carriage return (type
		// "lf"); ElevanceStructureImpl detaches both types along with blank characters before
		// structuring.
		addMatchPattern("\\n", "eol", 8192);
		addMatchPattern("\\r", "lf", 8192);
		addMatchPattern("<", "lt", 8192);
		addMatchPattern("<=", "le", 8192);
		addMatchPattern(">", "gt", 8192);
		addMatchPattern(">=", "ge", 8192);
		addMatchPattern("!=", "ne", 8192);

		// Elevance specific tokens.
		
		addMatchPattern("AT POSITION", "at-position");
		addMatchPattern("SET", "command-set");
		addMatchPattern("LOOKUP", "command-lookup");
		addMatchPattern("DELETE", "command-delete");
		
		// Matching is case-sensitive, so only these exact spellings match. ElevanceStructureImpl
		// makes each Every or Any element adopt its following siblings.
		addMatchPattern("Every", "instruction-every");
		addMatchPattern("Any", "instruction-any");
		
		// Each heading needs its trailing colon, and multi-word headings such as "Use Case:" need
		// exactly one space. ElevanceStructureImpl groups the elements after each heading under
		// it.
		addMatchPattern("Name\\:", "title-name");
		addMatchPattern("Category\\:", "title-catagory");
		addMatchPattern("Use Case\\:", "title-use-case");
		addMatchPattern("Description\\:", "title-description");
		addMatchPattern("Notes\\:", "title-notes");
		addMatchPattern("Match Criteria\\:", "title-match-criteria");
		addMatchPattern("Exclusion\\:", "title-exclusion");
		addMatchPattern("Working Method\\:", "title-working-method");
		
		// Java's dot does not match line terminators by default, so a comment runs from the two
		// dashes to the end of its line.
		addMatchPattern("--.*", "comment");
		addMatchPattern("\\s+", "blank-character");
		// The pattern needs at least two characters. A hyphen may appear only inside, and a tilde
		// only last, so "member-id" and "code~" match but "-a" does not.
		addMatchPattern("[\\$A-Za-z_0-9]+[_\\$\\-A-Za-z_0-9]*[~_\\$A-Za-z0-9]", "identifier");
		// Covers single letters, which the longer identifier pattern cannot match.
		addMatchPattern("[a-zA-Z]", "identifier");
	}
}
