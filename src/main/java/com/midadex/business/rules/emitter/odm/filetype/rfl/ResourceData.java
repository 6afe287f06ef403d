package com.midadex.business.rules.emitter.odm.filetype.rfl;

import com.google.gson.annotations.Expose;
import com.midadex.framework.generation.utils.GenerationUtils;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlTable;

/**
 * One Data entry of a ruleflow ResourceSet, holding its Name attribute and its text.
 */
public class ResourceData {
    @Expose
    private String name;
    @Expose
    private String text;

    /**
     * Adds name and text to the table as name/value rows.
     */
    public void generateHtml(HtmlRoot html, HtmlTable table) {
        table.addNameValuePair("name", name);
        table.addNameValuePair("text", text);
    }

    /**
     * Attribute fragment from GenerationUtils, spliced into the Data start tag by the emitter.
     */
    public String getNameAttribute() {
        return GenerationUtils.getAtttibuteInsert("Name", name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
