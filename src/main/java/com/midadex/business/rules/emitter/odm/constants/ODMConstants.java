/*
 * String constants for emitting project files: file extensions, case-sensitive element and
 * attribute names, qualified type names, XML namespace declarations, punctuation, and bare
 * lowercase property keys. Through CoreConstants, implementing classes also see the shared
 * framework constants.
 */
package com.midadex.business.rules.emitter.odm.constants;

import com.midadex.framework.constants.CoreConstants;

/**
 * ODM constants.
 */
public interface ODMConstants extends CoreConstants {
	
	/**
	 * Extensions include their leading dot, so they append directly to a base name: "rules" + _BRL
	 * gives "rules.brl".
	 */
	static final String	_B2XA						= ".b2xa";
	static final String	_BOM						= ".bom";
	static final String	_BRL						= ".brl";
	static final String	_DEP						= ".dep";
	static final String	_DOP						= ".dop";
	static final String	_PROJECT					= ".project";
	static final String	_RFL						= ".rfl";
	static final String	_RULEPACKAGE				= ".rulepackage";
	static final String	_RULEPROJECT				= ".ruleproject";
	static final String	_VAR						= ".var";
	static final String	_VOC						= ".voc";

	/**
	 * Values are case-sensitive names and must be written exactly. This group mixes capitalized
	 * and camel-case values, so a constant's name says nothing about the case of its value.
	 */
	static final String	_ACTIONS						= "Actions";
	static final String _ADVANCED_PROPERTIES			= "advancedProperties";
	static final String	_BODY							= "Body";
	static final String _BUILD_COMMAND					= "buildCommand";
	static final String _BUILD_MODE						= "buildMode";
	static final String _BUSINESS_NAME					= "businessName";
	static final String	_COMMA							= ",";
	static final String	_CONDITIONS						= "Conditions";
	static final String	_DATA							= "Data";
	static final String	_E_ANNOTATIONS					= "eAnnotations";
	static final String _EXECUTION_MODE					= "ExecutionMode";
	static final String	_EXIT_CRITERIA					= "ExitCriteria";
	static final String	_IDENTIFIER						= "Identifier";
	/**
	 * The part before the colon is the namespace prefix declared by
	 * _XMLNS_ILOG_RULES_STUDIO_MODEL_BASE, so output using this type name needs that declaration
	 * in scope.
	 */
	static final String	_ILOG_RULES_STUDIO_MODEL_BASE_RULE_PROJECT		= "ilog.rules.studio.model.base:RuleProject";
	static final String	_INITIAL_VALUE					= "initialValue";
	static final String	_IS_A_DECISION_SERVICE_			= "isADecisionService";
	static final String _MIGRATED_TO_OPERATION_ID		= "MigratedToOperationId";
	static final String _MIGRATION_FLAG_				= "migrationFlag";
	static final String _MODEL_FOLDERS					= "modelFolders";
	static final String	_NAME							= "Name";
	static final String _NODE_LIST						= "NodeList";
	static final String _OPERATION_NAME					= "operationName";
	static final String	_ORDERING						= "Ordering";
	static final String	_PACKAGE						= "Package";
	static final String _PATH_ENTRIES_MODIFIED			= "pathEntriesModified";
	static final String _PATH_ID						= "pathID";

	static final String _PROPERTIES						= "Properties";
	
	/**
	 * Unlike the other names here, each of these values holds two words, property and a name,
	 * separated by one space.
	 */
	static final String _PROPERTY_LOAD_GETTER_SETTER_AS_PROPERTIES	= "property loadGetterSetterAsProperties";
	static final String _PROPERTY_ORIGIN				= "property origin";
	static final String _PROPERTY_UUID					= "property uuid";
	
	static final String _REFERENCED_VARIABLES			= "referencedVariables";
	static final String _RESOURCE_SET					= "ResourceSet";
	static final String	_RESOURCES						= "Resources";
	static final String	_RF_MODEL						= "rfModel";
	/**
	 * _RULEFLOW and _RULE_FLOW differ only in the case of their values ("Ruleflow" versus
	 * "ruleflow"), so choosing the wrong one gives a different name.
	 */
	static final String	_RULEFLOW						= "Ruleflow";
	
	static final String	_RULE_APP_NAME					= "ruleAppName";
	static final String	_RULE_FLOW						= "ruleflow";
	static final String	_RULEFLOW_NAME					= "ruleflowName";
	static final String	_RULE_LIST						= "RuleList";
	static final String _RULE_PROJECT					= "ruleProject";
	static final String	_RULESET_NAME					= "rulesetName";
	
	static final String	_SOURCE							= "Source";
	static final String	_TARGET							= "Target";
	static final String	_TARGET_RULE_PROJECT			= "targetRuleProject";
	static final String _TARGET_RULE_PROJECT_NAME 		= "targetRuleProjectName";
	
	static final String	_TASK							= "Task";
	static final String	_TASK_LIST						= "TaskList";
	static final String	_TRANSITION_LIST				= "TransitionList";
	static final String _USING_EXTRACTOR				= "usingExtractor";
	static final String _USING_RULEFLOW					= "usingRuleflow";
	static final String	_VARIABLE_NAME					= "variableName";
	static final String	_VARIABLE_SET					= "variableSet";
	static final String	_VARIABLE_SET_NAME				= "variableSetName";
	
	static final String _VERSION_POLICIES				= "versionPolicies";
	/**
	 * Each value is an XML namespace declaration attribute. The text after xmlns: is the prefix
	 * that qualified names elsewhere rely on.
	 */
	static final String	_XMLNS_B2X						= "xmlns:b2x";
	static final String	_XMLNS_COM_IBM_RULES_STUDIO_MODEL_DECISIONSERVICE	= "xmlns:com.ibm.rules.studio.model.decisionservice";
	static final String	_XMLNS_ILOG_RULES_STUDIO_MODEL_BASE				= "xmlns:ilog.rules.studio.model.base";
	static final String	_XMLNS_ILOG_RULES_STUDIO_MODEL_BOM				= "xmlns:ilog.rules.studio.model.bom";
	static final String	_XMLNS_ILOG_RULES_STUDIO_MODEL_BRL				= "xmlns:ilog.rules.studio.model.brl";
	static final String	_XMLNS_ILOG_RULES_STUDIO_MODEL_QUERY			= "xmlns:ilog.rules.studio.model.query";
	static final String	_XMLNS_ILOG_RULES_STUDIO_MODEL_QUERY_EXTRACTOR	= "xmlns:ilog.rules.studio.model.query.extractor";
	static final String	_XMLNS_ILOG_RULES_STUDIO_MODEL_RULE				= "xmlns:ilog.rules.studio.model.rule";
	static final String	_XMLNS_ILOG_RULES_STUDIO_MODEL_RULEFLOW			= "xmlns:ilog.rules.studio.model.ruleflow";
	static final String	_XMLNS_ILOG_RULES_STUDIO_MODEL_XOM				= "xmlns:ilog.rules.studio.model.xom";
	static final String	_XMLNS_XMI						= "xmlns:xmi";
	static final String	_XMLNS_XSI						= "xmlns:xsi";
	/**
	 * Under standard XML Schema instance rules, this attribute works only where the xsi prefix
	 * from _XMLNS_XSI is declared.
	 */
	static final String	_XSI_TYPE						= "xsi:type";
	
	/**
	 * Punctuation for assembling generated text such as calls and blocks.
	 */
	static final String	_PARENS_CLOSED					= ")";
	static final String	_PARENS_OPEN					= "(";
	static final String	_CURLY_CLOSED					= "}";
	static final String	_CURLY_OPEN						= "{";
	static final String	_SEMI_COLON						= ";";
	


	/**
	 * Interface fields are implicitly public, static and final, so these compile-time constants
	 * are inlined into classes that read them. After a value change, those classes must be
	 * recompiled.
	 */
	static final String CLASS 					= "class";
	static final String DOMAIN 					= "domain";
	static final String READONLY 				= "readonly";
	static final String DETAILS  				= "details";
	static final String ENTRIES 				= "entries";
	static final String EXPORTED 				= "exported";
	static final String EXTRACTOR				= "extractor";
	static final String GETTER 					= "getter";
	static final String HREF 					= "href";
	static final String IMPORTS 				= "imports";
	static final String KIND 					= "kind";
	static final String LANGUAGE 				= "language";
	static final String NATURE 					= "nature";
	static final String NAVIGATION 				= "navigation";
	static final String OPERATIONS 				= "operations";
	static final String ORIGIN 					= "origin";
	static final String PATHS 					= "paths";
	static final String PRIORITY 				= "priority";
	static final String PRODUCTION 				= "production";
	static final String PROJECT 				= "project";
	static final String PROPERTIES 				= "properties";
	static final String RECURRENT 				= "recurrent";
	static final String RULESET 				= "ruleset";
	static final String STATUS 					= "status";
	static final String TARGETS 				= "targets";
	static final String VALIGN 					= "valign";
	static final String VERBALIZATION 			= "verbalization";
	
}
