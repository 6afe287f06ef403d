package com.midadex.framework.enumeration;

/**
 * Which common terms factorization takes out first: the longest (MAX_LENGTH) or those shared by
 * the most routes (MAX_OCCURANCE).
 */
public enum FactorizationMode
{
	MAX_LENGTH,
	MAX_OCCURANCE
}
