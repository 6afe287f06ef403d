/*
 * Holds a display type and exposes fixed target keys, one getter per key, each returning a
 * constant string of the form "target-<format>-<number>" for text, graphml, rdf, xlsx or json
 * targets.
 */
package com.midadex.business.rules.logic;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.enumeration.DisplayType;

public class TargetPaths implements CoreConstants
{
    /**
     * Set once at construction and only returned by getDisplayType; no key getter reads it, so
     * every instance gives the same keys.
     */
    private final DisplayType targetType;

    public TargetPaths(DisplayType targetType)
    {
        this.targetType = targetType;
    }

    public DisplayType getDisplayType()
    {
        return targetType;
    }

    /**
     * Each key is a fixed literal with no state involved, so repeated calls give equal strings.
     */
    public String getText_5()
    {
        return "target-text-5";
    }

    public String getText_7()
    {
        return "target-text-7";
    }

    public String getText_9()
    {
        return "target-text-9";
    }

    public String getText_10()
    {
        return "target-text-10";
    }

    public String getText_11()
    {
        return "target-text-11";
    }

    public String getText_12()
    {
        return "target-text-12";
    }

    public String getText_13()
    {
        return "target-text-13";
    }

    public String getGraphml_1()
    {
        return "target-graphml-1";
    }

    public String getGraphml_2()
    {
        return "target-graphml-2";
    }

    public String getGraphml_3()
    {
        return "target-graphml-3";
    }

    public String getGraphml_4()
    {
        return "target-graphml-4";
    }

    private String getGraphml_5()
    {
        return "target-graphml-5";
    }

    private String getGraphml_6()
    {
        return "target-graphml-6";
    }

    public String getGraphml_8()
    {
        return "target-graphml-8";
    }

    public String getRdf_1()
    {
        return "target-rdf-1";
    }

    public String getRdf_2()
    {
        return "target-rdf-2";
    }

    public String getXlsx_1()
    {
        return "target-xlsx-1";
    }

    public String getXlsx_3()
    {
        return "target-xlsx-3";
    }

    public String getXlsx_4()
    {
        return "target-xlsx-4";
    }

    public String getJson_1()
    {
        return "target-json-1";
    }

    private String getJson_2()
    {
        return "target-json-2";
    }

    private String getGraphml_7()
    {
        return "target-graphml-7";
    }

    public String getGraphml_9()
    {
        return "target-graphml-9";
    }

    public String getText_14()
    {
        return "target-text-14";
    }

    public String getGraphml_10()
    {
        return "target-graphml-10";
    }

    public String getText_15()
    {
        return "target-text-15";
    }

    public String getText_16()
    {
        return "target-text-16";
    }
}
