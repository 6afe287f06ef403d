/*
 * Builds the ODM emitter's initial content and then writes the emitter base, obtained through
 * getInstance, as formatted JSON to the main writer.
 */
package com.midadex.business.rules.task.impl;

import com.midadex.business.rules.emitter.odm.generated.ODMEmitterBase;
import com.midadex.business.rules.emitter.odm.generated.ODMEmitterRoot;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

public class GenerateOdmMetadataImpl implements IStandaloneTask, CoreConstants {

    public TaskStatus execute(final ITaskSupport support) throws Exception {
        ODMEmitterRoot.buildInitalContent();
        support.getPrintWriter().print(GsonHelper.toJsonFormatted(ODMEmitterBase.getInstance()));
        return new TaskStatus();
    }

    /**
     * Unlike the other tasks shown here, this one returns true.
     */
    public boolean isRunOnce() {
        return true;
    }

    public boolean isAlwaysExecute() {
        return false;
    }

}
