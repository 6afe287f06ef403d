package com.midadex.business.rules.logic.quinemccluskey;

/**
 * Marks whether a table row has been merged into a larger row.
 */
public enum QMTermState {
	MATCHED, UNMATCHED;
}
