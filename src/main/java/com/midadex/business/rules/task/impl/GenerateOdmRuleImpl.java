/*
 * Emits one BRL rule file: the RuleEmissionContent read from the source-path JSON source is passed
 * whole to ODMEmitterBrl, which writes it to the task's main print writer.
 */
package com.midadex.business.rules.task.impl;

import com.midadex.business.rules.emitter.odm.content.base.RuleEmissionContent;
import com.midadex.business.rules.emitter.odm.filetype.brl.ODMEmitterBrl;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.io.PrintWriter;

public class GenerateOdmRuleImpl implements CoreConstants, IStandaloneTask {

    @Override
    public TaskStatus execute(ITaskSupport support) throws Exception {
        PrintWriter outBrl = support.getPrintWriter();
        RuleEmissionContent ec = support.getOrCreateSupplementalJsonSource("source-path", RuleEmissionContent.class);
        ODMEmitterBrl me = new ODMEmitterBrl();
        // The emitter writes straight to outBrl instead of returning text, so nothing else is
        // printed by this task.
        me.emit(ec, outBrl);
        return new TaskStatus();
    }

    @Override
    public boolean isRunOnce() {
        return false;
    }

    @Override
    public boolean isAlwaysExecute() {
        return false;
    }

}
