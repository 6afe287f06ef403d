package com.midadex.framework.constants;

/**
 * Marker of classes that colour their HTML; they pass colour names such as "BlanchedAlmond".
 */
public interface HtmlColors
{
}
