package com.midadex.framework.graphml;

import com.midadex.framework.enumeration.ViewMode;

/**
 * Shows every active vertex, labelled by name unless set otherwise.
 */
public class GraphFilterDefault implements GraphFilter
{
	private ViewMode viewMode = ViewMode.NAME;

	@Override
	public void setViewMode(ViewMode viewMode)
	{
		this.viewMode = viewMode;
	}

	@Override
	public ViewMode getViewMode()
	{
		return viewMode;
	}
}
