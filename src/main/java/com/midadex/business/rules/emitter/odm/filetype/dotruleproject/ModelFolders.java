/*
 * Immutable name and type pair for one modelFolders element. The parser builds it from the
 * element's name child and xsi:type attribute, generateHtml lists both values as rows, and the
 * emitter writes the type as an attribute and the name as a child element.
 */
package com.midadex.business.rules.emitter.odm.filetype.dotruleproject;

import com.google.gson.annotations.Expose;
import com.midadex.framework.generation.utils.GenerationUtils;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlTable;

public class ModelFolders
{
    @Expose
    private final String type;

    @Expose
    private final String name;

    public void generateHtml(HtmlRoot html, HtmlTable table)
    {
        table.addNameValuePair("name", name);
        table.addNameValuePair("type", type);
    }

    public ModelFolders(String name, String type)
    {
        this.name = name;
        this.type = type;
    }

    public String getTypeAttribute()
    {
        return GenerationUtils.getAtttibuteInsert("xsi:type", this.type);
    }

    public String getType()
    {
        return type;
    }

    public String getName()
    {
        return name;
    }
}
