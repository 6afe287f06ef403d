/*
 * Value object for one entries element inside a path of the rule-project descriptor. The parser
 * creates it through Paths.addEntries from the element's attributes, adding the optional nested
 * ruleProject href. The rename pass rewrites url and the href in place, and the emitter writes the
 * object back through the *Attribute methods in a fixed order.
 */
package com.midadex.business.rules.emitter.odm.filetype.dotruleproject;

import com.google.gson.annotations.Expose;
import com.midadex.framework.generation.utils.GenerationUtils;

public class Entries
{
    /**
     * type, name and kind are fixed at construction. url, exported, origin and the href can change
     * afterwards.
     */
    @Expose
    private final String type;

    @Expose
    private final String name;

    @Expose
    private String url;

    @Expose
    private final String kind;

    @Expose
    private String exported;

    @Expose
    private String origin;

    /**
     * Null when the element had no ruleProject child, in which case the emitter writes a
     * self-closing entries tag.
     */
    @Expose
    private String ruleProjectHref;

    public Entries(String type, String name, String url, String kind, String exported, String origin)
    {
        this.type = type;
        this.name = name;
        this.url = url;
        this.kind = kind;
        this.exported = exported;
        this.origin = origin;
    }

    public String getType()
    {
        return type;
    }

    public String getName()
    {
        return name;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getKind()
    {
        return kind;
    }

    public String getExported()
    {
        return exported;
    }

    public void setExported(String exported)
    {
        this.exported = exported;
    }

    public String getOrigin()
    {
        return origin;
    }

    public void setOrigin(String origin)
    {
        this.origin = origin;
    }

    /**
     * Does the same assignment as setRuleProjectHref. The parser calls this one when it finds a
     * ruleProject child.
     */
    public void addRuleProject(String ruleProjectHref)
    {
        this.ruleProjectHref = ruleProjectHref;
    }

    public String getRuleProjectHref()
    {
        return ruleProjectHref;
    }

    public void setRuleProjectHref(String ruleProjectHref)
    {
        this.ruleProjectHref = ruleProjectHref;
    }

    public String getExportedAttribute()
    {
        return GenerationUtils.getAtttibuteInsert("exported", this.exported);
    }

    public String getKindAttribute()
    {
        return GenerationUtils.getAtttibuteInsert("kind", this.kind);
    }

    public String getOriginAttribute()
    {
        return GenerationUtils.getAtttibuteInsert("origin", this.origin);
    }

    public String getUrlAttribute()
    {
        return GenerationUtils.getAtttibuteInsert("url", this.url);
    }

    public String getNameAttribute()
    {
        return GenerationUtils.getAtttibuteInsert("name", this.name);
    }

    /**
     * Written under the xsi:type name, the same attribute the parser reads into this field.
     */
    public String getTypeAttribute()
    {
        return GenerationUtils.getAtttibuteInsert("xsi:type", this.type);
    }
}
