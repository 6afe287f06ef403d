package com.midadex.framework.data;

import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.metrics.ITaskSupport;

import java.util.Map;
import java.util.TreeMap;

/**
 * Loads the business names of data names for a run.
 */
public class DataMapper
{
	private static final DataMapper _this = new DataMapper();

	private DataMapper()
	{
	}

	public static DataMapper getInstance()
	{
		return _this;
	}

	/**
	 * A program-text configuration with the business texts of the first JSON object (data name to
	 * text) and the dictionary of the second (data name to business name); an unset source adds
	 * nothing.
	 */
	@SuppressWarnings("unchecked")
	public TreeResolverConfig loadDataMapping(ITaskSupport support, String businessTextSource, String dictionarySource) throws Exception
	{
		TreeResolverConfig trc = new TreeResolverConfig(DisplayType.PROGRAM_TEXT);
		trc.addBusinessTexts(support.getOrCreateSupplementalJsonSource(businessTextSource, TreeMap.class));
		trc.addDictionary((Map<String, String>) support.getOrCreateSupplementalJsonSource(dictionarySource, TreeMap.class));
		return trc;
	}
}
