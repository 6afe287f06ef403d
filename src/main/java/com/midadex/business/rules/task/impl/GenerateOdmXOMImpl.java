/*
 * Builds XOM mutator source text: a XomEmissionClassContent read from the source-path JSON source
 * goes to XomMutatorEmitter, whose returned string is printed to the task's main writer.
 */
package com.midadex.business.rules.task.impl;

import com.midadex.business.rules.emitter.odm.xom.XomEmissionClassContent;
import com.midadex.business.rules.emitter.odm.xom.XomMutatorEmitter;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.io.PrintWriter;

public class GenerateOdmXOMImpl implements CoreConstants, IStandaloneTask {

    @Override
    public TaskStatus execute(ITaskSupport support) throws Exception {
        PrintWriter out = support.getPrintWriter();
        XomEmissionClassContent ec = support.getOrCreateSupplementalJsonSource("source-path", XomEmissionClassContent.class);
        XomMutatorEmitter me = new XomMutatorEmitter();
        out.print(me.emitXOM(ec));
        // Closing follows the single print, so the whole emitted text is written before the writer
        // is released and nothing more can go to out.
        support.flushAndClose(out);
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
