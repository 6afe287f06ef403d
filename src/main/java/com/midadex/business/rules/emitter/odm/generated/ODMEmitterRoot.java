/*
 * Registers every rule-project file that the emitter tests cover. Each file-path constant from
 * ODMTestVariables is paired with a new emitter of the matching kind, and both are passed to
 * ODMTestContent.load. The constant's suffix decides the pairing, so _BRL paths go to
 * ODMEmitterBrl and _RULEPACKAGE paths go to ODMEmitterDotRulePackage. The layout matches what
 * ODMUnitTestGenerator.getEmitterRoot writes: groups in a fixed order by file kind, with names
 * sorted alphabetically inside each group. The generated test classes call buildInitalContent from
 * their @BeforeAll hook, so it runs before any of their test methods.
 */
package com.midadex.business.rules.emitter.odm.generated;

import com.midadex.business.rules.emitter.odm.content.base.ODMTestContent;
import com.midadex.business.rules.emitter.odm.filetype.b2xa.ODMEmitterB2Xa;
import com.midadex.business.rules.emitter.odm.filetype.bom.ODMEmitterBom;
import com.midadex.business.rules.emitter.odm.filetype.brl.ODMEmitterBrl;
import com.midadex.business.rules.emitter.odm.filetype.dep.ODMEmitterDep;
import com.midadex.business.rules.emitter.odm.filetype.dop.ODMEmitterDop;
import com.midadex.business.rules.emitter.odm.filetype.dotproject.ODMEmitterDotProject;
import com.midadex.business.rules.emitter.odm.filetype.dotrulepackage.ODMEmitterDotRulePackage;
import com.midadex.business.rules.emitter.odm.filetype.dotruleproject.ODMEmitterDotRuleProject;
import com.midadex.business.rules.emitter.odm.filetype.rfl.ODMEmitterRfl;
import com.midadex.business.rules.emitter.odm.filetype.var.ODMEmitterVar;
import com.midadex.business.rules.emitter.odm.filetype.voc.ODMEmitterVoc;

/**
 * Implements ODMTestVariables only so its path constants can be used without qualification; the
 * class adds no state of its own.
 */
public class ODMEmitterRoot implements ODMTestVariables {

    /**
     * Static, with no state beyond the local ODMTestContent, so every call creates a new
     * ODMTestContent and repeats every load call.
     */
    public static void buildInitalContent() {

        final ODMTestContent testContent = new ODMTestContent();
        // A new emitter instance is created for every file, even within one kind, so no emitter
        // object is shared between load calls.
        testContent.load(new ODMEmitterB2Xa(), FSFN_BOM_BOM_MODEL_B2XA);
        testContent.load(new ODMEmitterVoc(), FSFN_BOM_BOM_MODEL_EN_US_VOC);
        testContent.load(new ODMEmitterBom(), FSFN_BOM_BOM_MODEL_BOM);
        // Seven .brl files get one load call each; a new .brl constant also needs its own line
        // here, or it gets no load call.
        testContent.load(new ODMEmitterBrl(), ELIGIBILITY_RULES_RULES_ELIGIBILITY_AGE_CHILD_SERVICES_BRL);
        testContent.load(new ODMEmitterBrl(),
                ELIGIBILITY_RULES_RULES_ELIGIBILITY_REDETERMINATION_CHILD_ASSETS_LESS_THAN_10000_BRL);
        testContent.load(new ODMEmitterBrl(), ELIGIBILITY_RULES_RULES_ELIGIBILITY_SERVICE_ACTIVE_STATUS_BRL);
        testContent.load(new ODMEmitterBrl(), ELIGIBILITY_RULES_RULES_VALIDATION_PERSON_AGE_BRL);
        testContent.load(new ODMEmitterBrl(), ELIGIBILITY_RULES_RULES_VALIDATION_PERSON_NULL_CHECK_BRL);
        testContent.load(new ODMEmitterBrl(), ELIGIBILITY_RULES_RULES_VALIDATION_SERVICE_NULL_CHECK_BRL);
        testContent.load(new ODMEmitterBrl(), ELIGIBILITY_RULES_RULES_VALIDATION_SERVICE_TYPE_BRL);
        testContent.load(new ODMEmitterDep(), FSFN_RULESFLOW_DEPLOYMENT_FSFN_RULES_DEPLOYMENT_DEP);
        testContent.load(new ODMEmitterDop(), FSFN_RULESFLOW_DEPLOYMENT_ELIGIBILITY_CHECK_DOP);
        // The three .ruleproject files come before the four .project files, in the same order as
        // the generator's _RULEPROJECT and _PROJECT groups.
        testContent.load(new ODMEmitterDotRuleProject(), ELIGIBILITY_RULES_RULEPROJECT);
        testContent.load(new ODMEmitterDotRuleProject(), FSFN_BOM_RULEPROJECT);
        testContent.load(new ODMEmitterDotRuleProject(), FSFN_RULESFLOW_RULEPROJECT);
        testContent.load(new ODMEmitterDotProject(), ELIGIBILITY_RULES_PROJECT);
        testContent.load(new ODMEmitterDotProject(), FSFN_BOM_PROJECT);
        testContent.load(new ODMEmitterDotProject(), FSFN_RULESFLOW_PROJECT);
        testContent.load(new ODMEmitterDotProject(), FSFN_XOM_PROJECT);
        testContent.load(new ODMEmitterDotRulePackage(), ELIGIBILITY_RULES_RULES_ELIGIBILITY_AGE_RULEPACKAGE);
        testContent.load(new ODMEmitterDotRulePackage(),
                ELIGIBILITY_RULES_RULES_ELIGIBILITY_REDETERMINATION_RULEPACKAGE);
        testContent.load(new ODMEmitterDotRulePackage(), ELIGIBILITY_RULES_RULES_ELIGIBILITY_RULEPACKAGE);
        testContent.load(new ODMEmitterDotRulePackage(), ELIGIBILITY_RULES_RULES_ELIGIBILITY_SERVICE_RULEPACKAGE);
        testContent.load(new ODMEmitterDotRulePackage(), ELIGIBILITY_RULES_RULES_VALIDATION_PERSON_RULEPACKAGE);
        testContent.load(new ODMEmitterDotRulePackage(), ELIGIBILITY_RULES_RULES_VALIDATION_RULEPACKAGE);
        testContent.load(new ODMEmitterDotRulePackage(), ELIGIBILITY_RULES_RULES_VALIDATION_SERVICE_RULEPACKAGE);
        testContent.load(new ODMEmitterRfl(), FSFN_RULESFLOW_RULES_ELIGIBILITY_CHECK_RFL);
        // The single .var file is loaded last because the _VAR group closes the generator's
        // ordering.
        testContent.load(new ODMEmitterVar(), ELIGIBILITY_RULES_RULES_ELIGIBILITY_VARS_VAR);

    }

}
