package com.midadex.framework.constants;

/**
 * Marker of the classes that extract business rules (BRE).
 */
public interface BreConstants
{
}
