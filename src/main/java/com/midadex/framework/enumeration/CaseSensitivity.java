package com.midadex.framework.enumeration;

/**
 * How a tokenizer compares text with its patterns and keywords.
 */
public enum CaseSensitivity
{
	/** Patterns and keywords match only as written. */
	SENSITIVE
}
