/*
 * Uppercase operator phrases for membership (IN, NOT IN) and comparisons. This is a separate
 * interface from the task-side ElevanceConstants of the same simple name.
 */
package com.midadex.business.rules.emitter.odm.constants;

/**
 * Core constants used in this system.
 */
public interface ElevanceConstants {

	static final String	_IS_IN											= "IN";
	static final String	_IS_NOT_IN										= "NOT IN";

	static final String	_IS_GREATER_THAN_OR_EQUAL_TO					= "IS GREATER THAN OR EQUAL TO";
	static final String	_IS_GREATER_THAN								= "IS GREATER THAN";
	static final String	_IS_LESS_THAN_OR_EQUAL_TO						= "IS LESS THAN OR EQUAL TO";
	static final String	_IS_LESS_THAN									= "IS LESS THAN";
	static final String _IS_NOT_EQUAL_TO								= "IS NOT EQUAL TO";
	static final String _IS_EQUAL_TO									= "IS EQUAL TO";
	
}
