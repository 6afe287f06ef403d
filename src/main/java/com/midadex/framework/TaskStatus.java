package com.midadex.framework;

/**
 * Result of one task execution. A new instance means the task ran and has nothing to report.
 */
public class TaskStatus
{
}
