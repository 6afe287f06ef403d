package com.midadex.business.rules.task.impl;

import com.midadex.business.rules.core.BasicRuleProcessor;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ChangeMap;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.data.DataDivisionModelList;
import com.midadex.framework.data.DataMapper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

/**
 * Extracts the rules of a program AST with BasicRuleProcessor, which reads and writes all the rest:
 * the data division from source-json-5, the business names from source-global-json-1 and -2, the
 * names to change from source-json-9, and business names when parameter-use-business-names is
 * "true".
 */
public class BasicRuleProcessorImpl implements IStandaloneTask
{
	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception
	{
		TreeResolverConfig trc = DataMapper.getInstance().loadDataMapping(support, "source-global-json-1", "source-global-json-2");
		DataDivisionModelList ddml = support.getOrCreateSupplementalJsonSource("source-json-5", DataDivisionModelList.class);
		ChangeMap changeMap = support.getOrCreateSupplementalJsonSource("source-json-9", ChangeMap.class);
		new BasicRuleProcessor(support, ddml, trc, support.getParameterValue("parameter-use-business-names").equals("true"), changeMap);
		return new TaskStatus();
	}

	@Override
	public boolean isRunOnce()
	{
		return false;
	}

	@Override
	public boolean isAlwaysExecute()
	{
		return false;
	}
}
