package com.midadex.framework.graphml;

import com.midadex.framework.enumeration.ViewMode;

/**
 * What a GraphML output shows.
 */
public interface GraphFilter
{
	void setViewMode(ViewMode viewMode);

	ViewMode getViewMode();
}
