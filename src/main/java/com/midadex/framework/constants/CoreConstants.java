package com.midadex.framework.constants;

/**
 * Names shared by the framework and the tasks.
 */
public interface CoreConstants
{
	/** Name of the synthetic root element of a new document or logic tree. */
	String ROOT = "root";
	/** AST element name of a program statement. */
	String statement_Statement = "statement";
}
