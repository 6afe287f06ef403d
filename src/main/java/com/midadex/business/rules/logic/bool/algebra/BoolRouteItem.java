/*
 * Holds one literal name of a route and orders, compares and hashes items by that name alone; a
 * leading "!" stays part of the name, so "!A" and "A" are distinct and "!A" sorts first.
 */
package com.midadex.business.rules.logic.bool.algebra;

import com.google.gson.annotations.Expose;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class BoolRouteItem implements Comparable<BoolRouteItem>
{
    @Expose
    private final String singleName;

    public BoolRouteItem(String name)
    {
        this.singleName = name;
    }

    public String getName()
    {
        return singleName;
    }

    @Override
    public int compareTo(BoolRouteItem o)
    {
        // A null name fails here with a NullPointerException.
        return this.singleName.compareTo(o.singleName);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof BoolRouteItem)
        {
            BoolRouteItem item = (BoolRouteItem) obj;

            if (!item.singleName.equals(this.singleName))
                return false;
            else
                return true;
        }
        else
        {
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode()
    {
        HashCodeBuilder builder = new HashCodeBuilder();
        // Hashes the same name that equals compares, so equal items share a hash.
        builder.append(this.singleName);
        return builder.toHashCode();
    }
}
