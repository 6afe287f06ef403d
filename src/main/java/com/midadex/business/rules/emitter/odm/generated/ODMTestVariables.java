/*
 * Holds string constants shared by ODMEmitterRoot, the generator's output and the generated tests.
 * It starts with seven fixed rule-studio and Eclipse identifiers, then has one constant per
 * rule-project file holding its path with no leading slash. Each name mirrors its path in upper
 * case, with separators turned into underscores. The last part of the name decides which emitter
 * loads the file and which generated test class checks it.
 * ODMUnitTestGenerator.getODMTestVariablesContent writes this same shape: the fixed entries first,
 * then the path constants in alphabetical order.
 */
package com.midadex.business.rules.emitter.odm.generated;

/**
 * Implementing classes gain these names as unqualified constants; as interface fields they are
 * implicitly public static final.
 */
public interface ODMTestVariables {

    /**
     * The generator writes these seven fixed identifiers verbatim, whatever files were registered,
     * so they are present even when there are no path constants.
     */
    String _ILOG_RULES_STUDIO_MODEL_BOM_BOM_PATH = "ilog.rules.studio.model.bom:BOMPath";
    String _ILOG_RULES_STUDIO_MODEL_BOM_BOM_ENTRY = "ilog.rules.studio.model.bom:BOMEntry";
    String _ILOG_RULES_STUDIO_MODEL_BOM_PROJECT_BOM_ENTRY = "ilog.rules.studio.model.bom:ProjectBOMEntry";
    String _ORG_ECLIPSE_JDT_LAUNCHING_JRE_CONTAINER = "org.eclipse.jdt.launching.JRE_CONTAINER";
    String _ILOG_RULES_STUDIO_MODEL_XOM_SYSTEM_XOM_PATH_ENTRY = "ilog.rules.studio.model.xom:SystemXOMPathEntry";
    String _ILOG_RULES_STUDIO_MODEL_XOM_LIBRARY_XOM_PATH_ENTRY = "ilog.rules.studio.model.xom:LibraryXOMPathEntry";
    String _ILOG_RULES_STUDIO_MODEL_XOM_XOM_PATH = "ilog.rules.studio.model.xom:XOMPath";

    /**
     * The generator strips one leading slash from each registered path, which is why no value here
     * starts with one; ELIGIBILITY_RULES_PROJECT holds eligibility-rules/.project, and its
     * _PROJECT suffix sends it to ODMEmitterDotProject.
     */
    String ELIGIBILITY_RULES_PROJECT = "eligibility-rules/.project";
    String ELIGIBILITY_RULES_RULEPROJECT = "eligibility-rules/.ruleproject";
    /**
     * The value keeps the space (child services.brl) while the name uses an underscore, so only
     * the value is the real file path.
     */
    String ELIGIBILITY_RULES_RULES_ELIGIBILITY_AGE_CHILD_SERVICES_BRL = "eligibility-rules/rules/eligibility/age/child services.brl";
    String ELIGIBILITY_RULES_RULES_ELIGIBILITY_AGE_RULEPACKAGE = "eligibility-rules/rules/eligibility/age/.rulepackage";
    String ELIGIBILITY_RULES_RULES_ELIGIBILITY_REDETERMINATION_CHILD_ASSETS_LESS_THAN_10000_BRL = "eligibility-rules/rules/eligibility/redetermination/child_assets_less_than_10000.brl";
    String ELIGIBILITY_RULES_RULES_ELIGIBILITY_REDETERMINATION_RULEPACKAGE = "eligibility-rules/rules/eligibility/redetermination/.rulepackage";
    String ELIGIBILITY_RULES_RULES_ELIGIBILITY_RULEPACKAGE = "eligibility-rules/rules/eligibility/.rulepackage";
    String ELIGIBILITY_RULES_RULES_ELIGIBILITY_SERVICE_ACTIVE_STATUS_BRL = "eligibility-rules/rules/eligibility/service/active status.brl";
    String ELIGIBILITY_RULES_RULES_ELIGIBILITY_SERVICE_RULEPACKAGE = "eligibility-rules/rules/eligibility/service/.rulepackage";
    String ELIGIBILITY_RULES_RULES_ELIGIBILITY_VARS_VAR = "eligibility-rules/rules/eligibility-vars.var";
    String ELIGIBILITY_RULES_RULES_VALIDATION_PERSON_AGE_BRL = "eligibility-rules/rules/validation/person/age.brl";
    String ELIGIBILITY_RULES_RULES_VALIDATION_PERSON_NULL_CHECK_BRL = "eligibility-rules/rules/validation/person/null check.brl";
    String ELIGIBILITY_RULES_RULES_VALIDATION_PERSON_RULEPACKAGE = "eligibility-rules/rules/validation/person/.rulepackage";
    String ELIGIBILITY_RULES_RULES_VALIDATION_RULEPACKAGE = "eligibility-rules/rules/validation/.rulepackage";
    String ELIGIBILITY_RULES_RULES_VALIDATION_SERVICE_NULL_CHECK_BRL = "eligibility-rules/rules/validation/service/null check.brl";
    String ELIGIBILITY_RULES_RULES_VALIDATION_SERVICE_RULEPACKAGE = "eligibility-rules/rules/validation/service/.rulepackage";
    String ELIGIBILITY_RULES_RULES_VALIDATION_SERVICE_TYPE_BRL = "eligibility-rules/rules/validation/service/type.brl";
    /**
     * FSFN_BOM_BOM_MODEL_BOM ends in _BOM and goes to ODMEmitterBom, while FSFN_BOM_PROJECT,
     * despite BOM in its name, ends in _PROJECT and goes to ODMEmitterDotProject.
     */
    String FSFN_BOM_BOM_MODEL_B2XA = "fsfn-bom/bom/model.b2xa";
    String FSFN_BOM_BOM_MODEL_BOM = "fsfn-bom/bom/model.bom";
    String FSFN_BOM_BOM_MODEL_EN_US_VOC = "fsfn-bom/bom/model_en_us.voc";
    String FSFN_BOM_PROJECT = "fsfn-bom/.project";
    String FSFN_BOM_RULEPROJECT = "fsfn-bom/.ruleproject";
    String FSFN_RULESFLOW_DEPLOYMENT_ELIGIBILITY_CHECK_DOP = "fsfn-rulesflow/deployment/eligibility-check.dop";
    String FSFN_RULESFLOW_DEPLOYMENT_FSFN_RULES_DEPLOYMENT_DEP = "fsfn-rulesflow/deployment/fsfn-rules-deployment.dep";
    String FSFN_RULESFLOW_PROJECT = "fsfn-rulesflow/.project";
    String FSFN_RULESFLOW_RULEPROJECT = "fsfn-rulesflow/.ruleproject";
    String FSFN_RULESFLOW_RULES_ELIGIBILITY_CHECK_RFL = "fsfn-rulesflow/rules/eligibility-check.rfl";
    String FSFN_XOM_PROJECT = "fsfn-xom/.project";
}
