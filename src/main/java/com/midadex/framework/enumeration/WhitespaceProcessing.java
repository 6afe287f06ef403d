package com.midadex.framework.enumeration;

/**
 * What a tokenizer does with whitespace.
 */
public enum WhitespaceProcessing
{
	/** Whitespace is kept as tokens of the patterns that match it. */
	DEFAULT
}
