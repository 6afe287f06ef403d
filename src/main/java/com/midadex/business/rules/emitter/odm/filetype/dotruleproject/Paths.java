/*
 * Model for one paths element of a rule-project descriptor. It holds the element's type, pathID
 * and pathEntriesModified attributes, plus the ordered list of Entries parsed from its children.
 * The parser creates it through DotRuleProjectFileDescription.addPath and appends entries through
 * addEntries. The emitter checks whether the list is empty to decide whether the tag self-closes,
 * and writes the attributes through the *Attribute methods.
 */
package com.midadex.business.rules.emitter.odm.filetype.dotruleproject;

import com.google.gson.annotations.Expose;
import com.midadex.framework.generation.utils.GenerationUtils;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlTable;

import java.util.ArrayList;
import java.util.List;

public class Paths
{
    /**
     * Entries keep insertion order, which is the order the emitter writes them. getEntries and
     * getOdmEntries both return this live list.
     */
    @Expose
    private final List<Entries> odmEntries = new ArrayList<Entries>();

    /**
     * Lists the path's three attributes as table rows.
     */
    public void generateHtml(HtmlRoot html, HtmlTable table)
    {
        table.addNameValuePair("type", type);
        table.addNameValuePair("pathId", pathId);
        table.addNameValuePair("pathEntriesModified", pathEntriesModified);
    }

    @Expose
    private String type;

    @Expose
    private String pathId;

    @Expose
    private String pathEntriesModified;

    public Paths(String type, String pathId)
    {
        this.type = type;
        this.pathId = pathId;
    }

    public List<Entries> getEntries()
    {
        return odmEntries;
    }

    /**
     * Does the same construction and append as addEntries, which is the method the parser calls.
     */
    public Entries addEntry(String type, String name, String url, String kind, String exported, String origin)
    {
        Entries odmEntry = new Entries(type, name, url, kind, exported, origin);
        this.odmEntries.add(odmEntry);
        return odmEntry;
    }

    public List<Entries> getOdmEntries()
    {
        return odmEntries;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getPathId()
    {
        return pathId;
    }

    public void setPathId(String pathId)
    {
        this.pathId = pathId;
    }

    public void setPathEntriesModified(String pathEntriesModified)
    {
        this.pathEntriesModified = pathEntriesModified;
    }

    public String getPathEntriesModified()
    {
        return pathEntriesModified;
    }

    public Entries addEntries(String type, String name, String url, String kind, String exported, String origin)
    {
        Entries entries = new Entries(type, name, url, kind, exported, origin);
        odmEntries.add(entries);
        return entries;
    }

    public String getPathEntriesModifiedAttribute()
    {
        return GenerationUtils.getAtttibuteInsert("pathEntriesModified", this.pathEntriesModified);
    }

    /**
     * Written as pathID, the spelling the parser reads, even though the field is named pathId.
     */
    public String getPathIdAttribute()
    {
        return GenerationUtils.getAtttibuteInsert("pathID", this.pathId);
    }

    public String getTypeAttribute()
    {
        return GenerationUtils.getAtttibuteInsert("xsi:type", this.type);
    }

}
