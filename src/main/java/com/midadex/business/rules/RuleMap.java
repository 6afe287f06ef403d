/*
 * Holds two static lookup tables that translate the same set of rule keywords, such as where, eq
 * or not-between, into output text: one into SQL syntax and one into English-like business
 * wording. Both maps are filled once by the static initializer when the class loads. They are
 * public and mutable, so all code that reaches them shares, and can alter, the same entries.
 */
package com.midadex.business.rules;

import com.midadex.framework.constants.CoreConstants;

import java.util.HashMap;
import java.util.Map;

public class RuleMap implements CoreConstants
{
    /**
     * Key to SQL fragment. Clause words such as WHERE carry only a trailing space, while operators
     * are padded on both sides so they can sit between two operands.
     */
    public static Map<String, String> mapProgramatic = new HashMap<>();
    public static Map<String, String> mapBusiness = new HashMap<>();
    
    static
    {
        mapProgramatic.put("where", "WHERE ");
        mapProgramatic.put("as", "AS ");
        mapProgramatic.put("case", "CASE ");
        mapProgramatic.put("when", "WHEN ");
        mapProgramatic.put("then", "THEN ");
        mapProgramatic.put("else", "ELSE ");
        mapProgramatic.put("and", "AND ");
        mapProgramatic.put("or", "OR ");
        mapProgramatic.put("in", " IN ");
        mapProgramatic.put("not-in", " NOT IN ");
        mapProgramatic.put("like", " LIKE ");
        mapProgramatic.put("not-like", " NOT LIKE ");
        mapProgramatic.put("between", " BETWEEN ");
        mapProgramatic.put("not-between", " NOT BETWEEN ");
        mapProgramatic.put("le", " <= ");
        mapProgramatic.put("lt", " < ");
        mapProgramatic.put("ge", " >= ");
        mapProgramatic.put("gt", " > ");
        mapProgramatic.put("eq", " = ");
        mapProgramatic.put("ne", " <> ");
        mapProgramatic.put("asterisk", " * ");
        mapProgramatic.put("slash", " / ");
        mapProgramatic.put("plus", " + ");
        mapProgramatic.put("minus", " - ");
        mapProgramatic.put("is", " IS ");
        
        // Uses the same 25 keys as the SQL table, so a key found in one resolves in the other. For
        // example, eq gives " = " there but " IS EQUAL TO " here, and where becomes IF.
        mapBusiness.put("where", "IF ");
        mapBusiness.put("as", "AS ");
        mapBusiness.put("case", "CASE ");
        mapBusiness.put("when", "WHEN ");
        mapBusiness.put("then", "THEN ");
        mapBusiness.put("else", "ELSE ");
        mapBusiness.put("and", "AND ");
        mapBusiness.put("in", " IS A MEMBER OF ");
        mapBusiness.put("not-in", " IS NOT A MEMBER OF ");
        mapBusiness.put("like", " IS LIKE ");
        mapBusiness.put("not-like", " IS NOT LIKE ");
        mapBusiness.put("between", " IS BETWEEN ");
        mapBusiness.put("not-between", " IS NOT BETWEEN ");
        mapBusiness.put("or", "OR ");
        mapBusiness.put("le", " IS LESS THAN_OR_EQUAL TO ");
        mapBusiness.put("lt", " IS LESS THEN ");
        mapBusiness.put("ge", " IS GREATER THAN_OR_EQUAL TO ");
        mapBusiness.put("gt", " IS GREATER THAN ");
        mapBusiness.put("eq", " IS EQUAL TO ");
        mapBusiness.put("ne", " IS NOT EQUALS TO ");
        mapBusiness.put("asterisk", " * ");
        mapBusiness.put("slash", " / ");
        mapBusiness.put("plus", " + ");
        mapBusiness.put("minus", " - ");
        mapBusiness.put("is", " IS ");

    }
 

}
