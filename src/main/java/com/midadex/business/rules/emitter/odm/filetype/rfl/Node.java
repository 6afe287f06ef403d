/*
 * Holds one rule-flow node, its Identifier and Task attributes, filled by ODMEmitterRfl from a
 * NodeList child and written back as a TaskNode element; @Expose marks the fields for Gson
 * serialization.
 */
package com.midadex.business.rules.emitter.odm.filetype.rfl;

import com.google.gson.annotations.Expose;
import com.midadex.framework.generation.utils.GenerationUtils;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlTable;

public class Node {
    @Expose
    private String identifier;
    @Expose
    private String task;
    
    public void generateHtml(HtmlRoot html, HtmlTable table) {
        table.addNameValuePair("identifier", identifier);
        table.addNameValuePair("task", task);
    }

    /**
     * Returns the Identifier attribute fragment that ODMEmitterRfl appends directly after the
     * TaskNode tag name, ahead of the Task fragment.
     */
    public String getIdentifierAttribute() {
        return GenerationUtils.getAtttibuteInsert("Identifier", identifier);
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getTaskAttribute() {
        return GenerationUtils.getAtttibuteInsert("Task", task);
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

}
