package com.midadex.framework.container;

/**
 * Column data a task may be given as JSON; the tasks read nothing from it yet.
 */
public class ColumnData
{
}
