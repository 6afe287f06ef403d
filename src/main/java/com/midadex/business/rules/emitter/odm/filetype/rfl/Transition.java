/*
 * Holds one rule-flow transition from a TransitionList child: its Identifier, Source and Target
 * attributes plus the language and text of its Conditions element. ODMEmitterRfl fills it while
 * parsing and writes it back, adding a Conditions child only when the condition text is non-null.
 * generateHtml lists the same five values.
 */
package com.midadex.business.rules.emitter.odm.filetype.rfl;

import com.google.gson.annotations.Expose;
import com.midadex.framework.generation.utils.GenerationUtils;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlTable;

public class Transition {
    @Expose
    private String identifier;
    @Expose
    private String source;
    @Expose
    private String target;
    @Expose
    private String conditionText;
    @Expose
    private String conditionLanguage;
    
    public void generateHtml(HtmlRoot html, HtmlTable table) {
        table.addNameValuePair("identifier", identifier);
        table.addNameValuePair("source", source);
        table.addNameValuePair("target", target);
        table.addNameValuePair("conditionText", conditionText);
        table.addNameValuePair("conditionLanguage", conditionLanguage);
    }


    /**
     * The Attribute getters return the fragments that emit places inside the Transition start tag,
     * in the order Identifier, Source, Target.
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

    public String getSourceAttribute() {
        return GenerationUtils.getAtttibuteInsert("Source", source);
    }


    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }


    public String getTargetAttribute() {
        return GenerationUtils.getAtttibuteInsert("Target", target);
    }


    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getConditionText() {
        return conditionText;
    }

    /**
     * Written only inside a Conditions element, so this attribute is dropped whenever the
     * condition text is null.
     */
    public String getConditionLanguageAttribute() {
        return GenerationUtils.getAtttibuteInsert("Language", conditionLanguage);
    }

    public String getConditionLanguage() {
        return conditionLanguage;
    }

    public void setConditionLanguage(String conditionLanguage) {
        this.conditionLanguage = conditionLanguage;
    }


    public void setConditionText(String conditionText) {
        this.conditionText = conditionText;
    }
    

}
