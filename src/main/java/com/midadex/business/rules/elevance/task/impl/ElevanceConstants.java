/*
 * Token type names for the rule syntax. The structuring task looks tree elements up by these
 * strings, and each value it uses equals a type literal passed to addMatchPattern in
 * ElevanceSemanticProcessor. The two must stay identical, because a mismatch silently selects
 * nothing.
 */
package com.midadex.business.rules.elevance.task.impl;

import com.midadex.framework.constants.CoreConstants;

/**
 * Core constants used in this system.
 */
public interface ElevanceConstants extends CoreConstants {

	/** 
	 * Tokenizer/Parser related constants.
	 */
	
	static final String		LEFT_OUTER						= "left-outer";
	static final String		RIGHT_OUTER						= "right-outer";
	static final String		LEFT_INNER						= "left-inner";
	static final String		RIGHT_INNER						= "right-inner";

	static final String		TITLE_WORKING_METHOD			= "title-working-method";
	static final String		TITLE_EXCLUSION					= "title-exclusion";
	static final String		TITLE_MATCH_CRITERIA			= "title-match-criteria";
	static final String		TITLE_NOTES						= "title-notes";
	static final String		TITLE_DESCRIPTION				= "title-description";
	static final String		TITLE_USE_CASE					= "title-use-case";
	/**
	 * The value is spelled exactly as the type literal given to the Category: pattern, and both
	 * sides must change together.
	 */
	static final String		TITLE_CATAGORY					= "title-catagory";
	static final String		TITLE_NAME						= "title-name";
	
	static final String		COMMAND_SET						= "command-set";
	static final String		COMMAND_LOOKUP					= "command-lookup";
	static final String		COMMAND_DELETE					= "command-delete";
	
	static final String		AT_POSITION						= "at-position";
	
	static final String		INSTRUCTION_ANY					= "instruction-any";
	static final String		INSTRUCTION_EVERY				= "instruction-every";
	
}
