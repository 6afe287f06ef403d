/*
 * Holds the expected text of every file in a set of four linked rule projects, keyed by path
 * constants from ODMTestVariables, in a singleton that fills itself lazily. getInstance calls
 * buildMap on first use; buildMap runs one populate method per file, each of which builds the
 * exact text line by line and stores it in the inherited mapInitial. buildMap then checks that
 * every path from getFilesToGenerate got content. The projects refer to each other by name and by
 * uuid: fsfn-rulesflow depends on eligibility-rules, which depends on fsfn-bom, which depends on
 * the Java project fsfn-xom.
 */
package com.midadex.business.rules.emitter.odm.generated;

import java.util.HashSet;
import java.util.Set;

import com.midadex.business.rules.emitter.odm.content.base.ODMEmitterBaseMethods;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;

public class ODMEmitterBase extends ODMEmitterBaseMethods implements ODMTestVariables {

    /**
     * Created eagerly when the class loads. The private constructor below leaves getInstance as
     * the only way to reach it, and its content is added only through buildMap.
     */
    private static final ODMEmitterBase _this = new ODMEmitterBase();

    private ODMEmitterBase() {
    }

    public static final ODMEmitterBase getInstance() {
        // buildMap runs whenever the inherited map is empty at call time. Each run puts the same
        // text under the same keys of mapInitial and repeats the missing-file check, so repeated
        // runs leave the same contents.
        if (_this.map.isEmpty()) {
            _this.buildMap();
        }
        return _this;
    }

    /**
     * Project descriptor for eligibility-rules. The projects list makes it depend on fsfn-bom. The
     * rule builder and rule nature are shared by the three rule projects here, while fsfn-xom uses
     * the Java ones.
     */
    private void populateELIGIBILITY_RULES_PROJECT() {
        final String filePath = ELIGIBILITY_RULES_PROJECT;
        final StringBuffer sb = new StringBuffer();

sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
sb.append("<projectDescription>\n");
sb.append("    <name>eligibility-rules</name>\n");
sb.append("    <comment/>\n");
sb.append("    <projects>\n");
// Has to equal the name element in populateFSFN_BOM_PROJECT. Renaming fsfn-bom also means changing
// the BOM path href in populateELIGIBILITY_RULES_RULEPROJECT.
sb.append("        <project>fsfn-bom</project>\n");
sb.append("    </projects>\n");
sb.append("    <buildSpec>\n");
sb.append("        <buildCommand>\n");
sb.append("            <name>ilog.rules.studio.model.ruleBuilder</name>\n");
sb.append("            <arguments/>\n");
sb.append("        </buildCommand>\n");
sb.append("    </buildSpec>\n");
sb.append("    <natures>\n");
sb.append("        <nature>ilog.rules.studio.model.ruleNature</nature>\n");
sb.append("    </natures>\n");
sb.append("</projectDescription>\n");

        final String content = sb.toString();
        // Each populate method ends this way, storing the finished text under its path constant in
        // mapInitial. Nothing is written to disk here.
        mapInitial.put(filePath, content);
    }

 
    /**
     * Rule project model for eligibility-rules: its name, uuid, output folder and category, plus a
     * single BOM path that takes the business object model from the fsfn-bom project.
     */
    private void populateELIGIBILITY_RULES_RULEPROJECT() {
        final String filePath = ELIGIBILITY_RULES_RULEPROJECT;
        final StringBuffer sb = new StringBuffer();

sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
sb.append("<ilog.rules.studio.model.base:RuleProject xmi:version=\"2.0\" xmlns:com.ibm.rules.studio.model.decisionservice=\"http://com.ibm.rules.studio/model/decisionservice.ecore\" xmlns:ilog.rules.studio.model.base=\"http://ilog.rules.studio/model/base.ecore\" xmlns:ilog.rules.studio.model.bom=\"http://ilog.rules.studio/model/bom.ecore\" xmlns:ilog.rules.studio.model.query=\"http://ilog.rules.studio/model/query.ecore\" xmlns:ilog.rules.studio.model.rule=\"http://ilog.rules.studio/model/rule.ecore\" xmlns:ilog.rules.studio.model.xom=\"http://ilog.rules.studio/model/xom.ecore\" xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n");
sb.append("    <name>eligibility-rules</name>\n");
// No other text in this set refers to this uuid.
sb.append("    <uuid>34654061-f946-4dbf-8b0b-6cdb88e29787</uuid>\n");
sb.append("    <outputLocation>output</outputLocation>\n");
sb.append("    <categories>any</categories>\n");
sb.append("    <paths pathID=\"ilog.rules.studio.model.bom.BOMPath\" xsi:type=\"ilog.rules.studio.model.bom:BOMPath\">\n");
sb.append("        <entries xsi:type=\"ilog.rules.studio.model.bom:ProjectBOMEntry\">\n");
// The fragment after '#' is the uuid written by populateFSFN_BOM_RULEPROJECT, and the path goes up
// one folder into the sibling fsfn-bom project. Both parts have to change together with that file.
sb.append("            <ruleProject href=\"../fsfn-bom/.ruleproject#a529c408-49ba-49da-8f3c-e787ab719ecc\"/>\n");
sb.append("        </entries>\n");
sb.append("    </paths>\n");
sb.append("</ilog.rules.studio.model.base:RuleProject>\n");

        final String content = sb.toString();
        mapInitial.put(filePath, content);
    }

 
    /**
     * Variable set eligibility-vars, which declares the two variables the rules read, person and
     * service. Its name and uuid are what the decision operation in
     * populateFSFN_RULESFLOW_DEPLOYMENT_ELIGIBILITY_CHECK_DOP refers to.
     */
    private void populateELIGIBILITY_RULES_RULES_ELIGIBILITY_VARS_VAR() {
        final String filePath = ELIGIBILITY_RULES_RULES_ELIGIBILITY_VARS_VAR;
        final StringBuffer sb = new StringBuffer();

sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
sb.append("<ilog.rules.studio.model.base:VariableSet xmi:version=\"2.0\" xmlns:ilog.rules.studio.model.base=\"http://ilog.rules.studio/model/base.ecore\" xmlns:xmi=\"http://www.omg.org/XMI\">\n");
sb.append("    <name>eligibility-vars</name>\n");
sb.append("    <uuid>fb526ae1-8af6-48a0-a493-bb82b3528f51</uuid>\n");
// Each entry uses the attribute names that the getters of VarVariables produce, with no
// initialValue. The types are the two classes of package fsfn in the .bom text, and "the person"
// is the phrase the .brl conditions begin from.
sb.append("    <variables name=\"person\" type=\"fsfn.Person\" verbalization=\"the person\"/>\n");
sb.append("    <variables name=\"service\" type=\"fsfn.Service\" verbalization=\"the service\"/>\n");
sb.append("</ilog.rules.studio.model.base:VariableSet>\n");

        final String content = sb.toString();
        mapInitial.put(filePath, content);
    }

 
    /**
     * Package eligibility. Like every RulePackage text here, it holds only a name and a uuid. Its
     * name is the package that the rule task of the ruleflow runs, so renaming it means editing
     * the Package element in populateFSFN_RULESFLOW_RULES_ELIGIBILITY_CHECK_RFL.
     */
    private void populateELIGIBILITY_RULES_RULES_ELIGIBILITY_RULEPACKAGE() {
        final String filePath = ELIGIBILITY_RULES_RULES_ELIGIBILITY_RULEPACKAGE;
        final StringBuffer sb = new StringBuffer();

sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
sb.append("<ilog.rules.studio.model.base:RulePackage xmi:version=\"2.0\" xmlns:ilog.rules.studio.model.base=\"http://ilog.rules.studio/model/base.ecore\" xmlns:xmi=\"http://www.omg.org/XMI\">\n");
sb.append("    <name>eligibility</name>\n");
sb.append("    <uuid>306db900-d066-408e-84e4-4053ff7dce34</uuid>\n");
sb.append("</ilog.rules.studio.model.base:RulePackage>\n");

        final String content = sb.toString();
        mapInitial.put(filePath, content);
    }

 
    /**
     * Package age. No text in this set refers to a package by its uuid; the ruleflow refers to
     * packages by name only.
     */
    private void populateELIGIBILITY_RULES_RULES_ELIGIBILITY_AGE_RULEPACKAGE() {
        final String filePath = ELIGIBILITY_RULES_RULES_ELIGIBILITY_AGE_RULEPACKAGE;
        final StringBuffer sb = new StringBuffer();

sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
sb.append("<ilog.rules.studio.model.base:RulePackage xmi:version=\"2.0\" xmlns:ilog.rules.studio.model.base=\"http://ilog.rules.studio/model/base.ecore\" xmlns:xmi=\"http://www.omg.org/XMI\">\n");
sb.append("    <name>age</name>\n");
sb.append("    <uuid>55f5b77e-f282-42f4-9524-e1f4be19aebd</uuid>\n");
sb.append("</ilog.rules.studio.model.base:RulePackage>\n");

        final String content = sb.toString();
        mapInitial.put(filePath, content);
    }

 
    /**
     * Action rule in locale en_US; the CDATA section keeps the rule text as written. Age 17 sets
     * the service type to "child", and age 18 leaves the type as it was. "child" is one of the two
     * values the validation type rule accepts.
     */
    private void populateELIGIBILITY_RULES_RULES_ELIGIBILITY_AGE_CHILD_SERVICES_BRL() {
        final String filePath = ELIGIBILITY_RULES_RULES_ELIGIBILITY_AGE_CHILD_SERVICES_BRL;
        final StringBuffer sb = new StringBuffer();

sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
sb.append("<ilog.rules.studio.model.brl:ActionRule xmi:version=\"2.0\" xmlns:ilog.rules.studio.model.brl=\"http://ilog.rules.studio/model/brl.ecore\" xmlns:xmi=\"http://www.omg.org/XMI\">\n");
sb.append("    <name>child services</name>\n");
sb.append("    <uuid>0458e740-3c2e-42ef-98d3-9e54d17cef43</uuid>\n");
sb.append("    <locale>en_US</locale>\n");
sb.append("    <definition><![CDATA[if\n");
sb.append("    the age of the person is less than 18\n");
sb.append("then\n");
sb.append("    set the type of the service to \"child\" ;]]></definition>\n");
sb.append("</ilog.rules.studio.model.brl:ActionRule>\n");

        final String content = sb.toString();
        mapInitial.put(filePath, content);
    }

 
    /**
     * Package redetermination. Its name and uuid are not used by any other text in this set.
     */
    private void populateELIGIBILITY_RULES_RULES_ELIGIBILITY_REDETERMINATION_RULEPACKAGE() {
        final String filePath = ELIGIBILITY_RULES_RULES_ELIGIBILITY_REDETERMINATION_RULEPACKAGE;
        final StringBuffer sb = new StringBuffer();

sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
sb.append("<ilog.rules.studio.model.base:RulePackage xmi:version=\"2.0\" xmlns:ilog.rules.studio.model.base=\"http://ilog.rules.studio/model/base.ecore\" xmlns:xmi=\"http://www.omg.org/XMI\">\n");
sb.append("    <name>redetermination</name>\n");
sb.append("    <uuid>bbc05158-42b2-4ad4-9a29-61aec91c17ed</uuid>\n");
sb.append("</ilog.rules.studio.model.base:RulePackage>\n");

        final String content = sb.toString();
        mapInitial.put(filePath, content);
    }

 
    /**
     * Compares assets, a double in the BOM, strictly: assets of 9999.5 set the status to
     * "eligible", and assets of exactly 10000 do not. The path constant spells the threshold that
     * the rule text holds, so both change together.
     */
    private void populateELIGIBILITY_RULES_RULES_ELIGIBILITY_REDETERMINATION_CHILD_ASSETS_LESS_THAN_10000_BRL() {
        final String filePath = ELIGIBILITY_RULES_RULES_ELIGIBILITY_REDETERMINATION_CHILD_ASSETS_LESS_THAN_10000_BRL;
        final StringBuffer sb = new StringBuffer();

sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
sb.append("<ilog.rules.studio.model.brl:ActionRule xmi:version=\"2.0\" xmlns:ilog.rules.studio.model.brl=\"http://ilog.rules.studio/model/brl.ecore\" xmlns:xmi=\"http://www.omg.org/XMI\">\n");
sb.append("    <name>child_assets_less_than_10000</name>\n");
sb.append("    <uuid>3e0ba3ba-85f0-48eb-891a-e9d9fca92c80</uuid>\n");
sb.append("    <locale>en_US</locale>\n");
sb.append("    <definition><![CDATA[if\n");
sb.append("    the assets of the person is less than 10000\n");
sb.append("then\n");
sb.append("    set the status of the service to \"eligible\" ;]]></definition>\n");
sb.append("</ilog.rules.studio.model.brl:ActionRule>\n");

        final String content = sb.toString();
        mapInitial.put(filePath, content);
    }

 
    /**
     * Package service. The validation branch declares another package with the same name in
     * populateELIGIBILITY_RULES_RULES_VALIDATION_SERVICE_RULEPACKAGE, so the two differ only by
     * path and uuid.
     */
    private void populateELIGIBILITY_RULES_RULES_ELIGIBILITY_SERVICE_RULEPACKAGE() {
        final String filePath = ELIGIBILITY_RULES_RULES_ELIGIBILITY_SERVICE_RULEPACKAGE;
        final StringBuffer sb = new StringBuffer();

sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
sb.append("<ilog.rules.studio.model.base:RulePackage xmi:version=\"2.0\" xmlns:ilog.rules.studio.model.base=\"http://ilog.rules.studio/model/base.ecore\" xmlns:xmi=\"http://www.omg.org/XMI\">\n");
sb.append("    <name>service</name>\n");
sb.append("    <uuid>47ded7ed-2657-4ef3-b3fb-998d2d62ec72</uuid>\n");
sb.append("</ilog.rules.studio.model.base:RulePackage>\n");

        final String content = sb.toString();
        mapInitial.put(filePath, content);
    }

 
    /**
     * Tests status against "active" and only prints a message; no field is changed.
     */
    private void populateELIGIBILITY_RULES_RULES_ELIGIBILITY_SERVICE_ACTIVE_STATUS_BRL() {
        final String filePath = ELIGIBILITY_RULES_RULES_ELIGIBILITY_SERVICE_ACTIVE_STATUS_BRL;
        final StringBuffer sb = new StringBuffer();

sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
sb.append("<ilog.rules.studio.model.brl:ActionRule xmi:version=\"2.0\" xmlns:ilog.rules.studio.model.brl=\"http://ilog.rules.studio/model/brl.ecore\" xmlns:xmi=\"http://www.omg.org/XMI\">\n");
sb.append("    <name>active status</name>\n");
sb.append("    <uuid>04c4fa81-4e9e-4885-8c49-dcb49b91f3d0</uuid>\n");
sb.append("    <locale>en_US</locale>\n");
sb.append("    <definition><![CDATA[if\n");
sb.append("    the status of the service is \"active\"\n");
sb.append("then\n");
sb.append("    print \"active service\" ;]]></definition>\n");
sb.append("</ilog.rules.studio.model.brl:ActionRule>\n");

        final String content = sb.toString();
        mapInitial.put(filePath, content);
    }

 
    /**
     * Package validation. Its rules check person and service and only print messages; none of them
     * sets a field.
     */
    private void populateELIGIBILITY_RULES_RULES_VALIDATION_RULEPACKAGE() {
        final String filePath = ELIGIBILITY_RULES_RULES_VALIDATION_RULEPACKAGE;
        final StringBuffer sb = new StringBuffer();

sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
sb.append("<ilog.rules.studio.model.base:RulePackage xmi:version=\"2.0\" xmlns:ilog.rules.studio.model.base=\"http://ilog.rules.studio/model/base.ecore\" xmlns:xmi=\"http://www.omg.org/XMI\">\n");
sb.append("    <name>validation</name>\n");
sb.append("    <uuid>73701e6a-0887-4078-9bb6-0b2fbd191790</uuid>\n");
sb.append("</ilog.rules.studio.model.base:RulePackage>\n");

        final String content = sb.toString();
        mapInitial.put(filePath, content);
    }

 
    /**
     * Package person, the validation counterpart of the service package below it.
     */
    private void populateELIGIBILITY_RULES_RULES_VALIDATION_PERSON_RULEPACKAGE() {
        final String filePath = ELIGIBILITY_RULES_RULES_VALIDATION_PERSON_RULEPACKAGE;
        final StringBuffer sb = new StringBuffer();

sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
sb.append("<ilog.rules.studio.model.base:RulePackage xmi:version=\"2.0\" xmlns:ilog.rules.studio.model.base=\"http://ilog.rules.studio/model/base.ecore\" xmlns:xmi=\"http://www.omg.org/XMI\">\n");
sb.append("    <name>person</name>\n");
sb.append("    <uuid>23fdb74b-0386-4671-bb9d-401d94ebdb8b</uuid>\n");
sb.append("</ilog.rules.studio.model.base:RulePackage>\n");

        final String content = sb.toString();
        mapInitial.put(filePath, content);
    }

 
    /**
     * Flags ages below 0 only: age -1 prints "invalid age", while age 0 does not. The BOM gives
     * age the domain [0,120], and this rule checks only the lower end of that range.
     */
    private void populateELIGIBILITY_RULES_RULES_VALIDATION_PERSON_AGE_BRL() {
        final String filePath = ELIGIBILITY_RULES_RULES_VALIDATION_PERSON_AGE_BRL;
        final StringBuffer sb = new StringBuffer();

sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
sb.append("<ilog.rules.studio.model.brl:ActionRule xmi:version=\"2.0\" xmlns:ilog.rules.studio.model.brl=\"http://ilog.rules.studio/model/brl.ecore\" xmlns:xmi=\"http://www.omg.org/XMI\">\n");
sb.append("    <name>age</name>\n");
sb.append("    <uuid>ab53b44a-5805-4b08-92cb-3c9ac7e9fe09</uuid>\n");
sb.append("    <locale>en_US</locale>\n");
sb.append("    <definition><![CDATA[if\n");
sb.append("    the age of the person is less than 0\n");
sb.append("then\n");
sb.append("    print \"invalid age\" ;]]></definition>\n");
sb.append("</ilog.rules.studio.model.brl:ActionRule>\n");

        final String content = sb.toString();
        mapInitial.put(filePath, content);
    }

 
    /**
     * Checks name, which the BOM declares as a readonly java.lang.String; this rule only reads it.
     */
    private void populateELIGIBILITY_RULES_RULES_VALIDATION_PERSON_NULL_CHECK_BRL() {
        final String filePath = ELIGIBILITY_RULES_RULES_VALIDATION_PERSON_NULL_CHECK_BRL;
        final StringBuffer sb = new StringBuffer();

sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
sb.append("<ilog.rules.studio.model.brl:ActionRule xmi:version=\"2.0\" xmlns:ilog.rules.studio.model.brl=\"http://ilog.rules.studio/model/brl.ecore\" xmlns:xmi=\"http://www.omg.org/XMI\">\n");
sb.append("    <name>null check</name>\n");
sb.append("    <uuid>01f295fe-b8b4-4345-87d2-1446ac55aa09</uuid>\n");
sb.append("    <locale>en_US</locale>\n");
sb.append("    <definition><![CDATA[if\n");
sb.append("    the name of the person is null\n");
sb.append("then\n");
sb.append("    print \"missing name\" ;]]></definition>\n");
sb.append("</ilog.rules.studio.model.brl:ActionRule>\n");

        final String content = sb.toString();
        mapInitial.put(filePath, content);
    }

 
    private void populateELIGIBILITY_RULES_RULES_VALIDATION_SERVICE_RULEPACKAGE() {
        final String filePath = ELIGIBILITY_RULES_RULES_VALIDATION_SERVICE_RULEPACKAGE;
        final StringBuffer sb = new StringBuffer();

sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
sb.append("<ilog.rules.studio.model.base:RulePackage xmi:version=\"2.0\" xmlns:ilog.rules.studio.model.base=\"http://ilog.rules.studio/model/base.ecore\" xmlns:xmi=\"http://www.omg.org/XMI\">\n");
sb.append("    <name>service</name>\n");
sb.append("    <uuid>07b437d4-dfb2-454c-9419-e559a1566f8e</uuid>\n");
sb.append("</ilog.rules.studio.model.base:RulePackage>\n");

        final String content = sb.toString();
        mapInitial.put(filePath, content);
    }

 
    /**
     * Shares the rule name "null check" with the person rule, so the two rules are told apart by
     * path and uuid, not by name.
     */
    private void populateELIGIBILITY_RULES_RULES_VALIDATION_SERVICE_NULL_CHECK_BRL() {
        final String filePath = ELIGIBILITY_RULES_RULES_VALIDATION_SERVICE_NULL_CHECK_BRL;
        final StringBuffer sb = new StringBuffer();

sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
sb.append("<ilog.rules.studio.model.brl:ActionRule xmi:version=\"2.0\" xmlns:ilog.rules.studio.model.brl=\"http://ilog.rules.studio/model/brl.ecore\" xmlns:xmi=\"http://www.omg.org/XMI\">\n");
sb.append("    <name>null check</name>\n");
sb.append("    <uuid>2f19efa3-3fb3-400c-93ee-a059ba14b72a</uuid>\n");
sb.append("    <locale>en_US</locale>\n");
sb.append("    <definition><![CDATA[if\n");
sb.append("    the status of the service is null\n");
sb.append("then\n");
sb.append("    print \"missing status\" ;]]></definition>\n");
sb.append("</ilog.rules.studio.model.brl:ActionRule>\n");

        final String content = sb.toString();
        mapInitial.put(filePath, content);
    }

 
    /**
     * Accepts only "child" or "adult": a type of "child" passes, and a type of "teen" prints
     * "unknown type". A new type value set by another rule has to be added to this list as well.
     */
    private void populateELIGIBILITY_RULES_RULES_VALIDATION_SERVICE_TYPE_BRL() {
        final String filePath = ELIGIBILITY_RULES_RULES_VALIDATION_SERVICE_TYPE_BRL;
        final StringBuffer sb = new StringBuffer();

sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
sb.append("<ilog.rules.studio.model.brl:ActionRule xmi:version=\"2.0\" xmlns:ilog.rules.studio.model.brl=\"http://ilog.rules.studio/model/brl.ecore\" xmlns:xmi=\"http://www.omg.org/XMI\">\n");
sb.append("    <name>type</name>\n");
sb.append("    <uuid>b82f7851-4cb6-46bc-ac82-f57138fe1d8d</uuid>\n");
sb.append("    <locale>en_US</locale>\n");
sb.append("    <definition><![CDATA[if\n");
sb.append("    the type of the service is not one of { \"child\", \"adult\" }\n");
sb.append("then\n");
sb.append("    print \"unknown type\" ;]]></definition>\n");
sb.append("</ilog.rules.studio.model.brl:ActionRule>\n");

        final String content = sb.toString();
        mapInitial.put(filePath, content);
    }

 
    /**
     * Project descriptor for fsfn-bom, which depends on fsfn-xom through its projects list.
     */
    private void populateFSFN_BOM_PROJECT() {
        final String filePath = FSFN_BOM_PROJECT;
        final StringBuffer sb = new StringBuffer();

sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
sb.append("<projectDescription>\n");
sb.append("    <name>fsfn-bom</name>\n");
sb.append("    <comment/>\n");
sb.append("    <projects>\n");
sb.append("        <project>fsfn-xom</project>\n");
sb.append("    </projects>\n");
sb.append("    <buildSpec>\n");
sb.append("        <buildCommand>\n");
sb.append("            <name>ilog.rules.studio.model.ruleBuilder</name>\n");
sb.append("            <arguments/>\n");
sb.append("        </buildCommand>\n");
sb.append("    </buildSpec>\n");
sb.append("    <natures>\n");
sb.append("        <nature>ilog.rules.studio.model.ruleNature</nature>\n");
sb.append("    </natures>\n");
sb.append("</projectDescription>\n");

        final String content = sb.toString();
        mapInitial.put(filePath, content);
    }

 
    /**
     * Rule project model for fsfn-bom. Instead of a BOM path, it has a XOM path whose exported
     * library entry is the Java project fsfn-xom.
     */
    private void populateFSFN_BOM_RULEPROJECT() {
        final String filePath = FSFN_BOM_RULEPROJECT;
        final StringBuffer sb = new StringBuffer();

sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
sb.append("<ilog.rules.studio.model.base:RuleProject xmi:version=\"2.0\" xmlns:com.ibm.rules.studio.model.decisionservice=\"http://com.ibm.rules.studio/model/decisionservice.ecore\" xmlns:ilog.rules.studio.model.base=\"http://ilog.rules.studio/model/base.ecore\" xmlns:ilog.rules.studio.model.bom=\"http://ilog.rules.studio/model/bom.ecore\" xmlns:ilog.rules.studio.model.query=\"http://ilog.rules.studio/model/query.ecore\" xmlns:ilog.rules.studio.model.rule=\"http://ilog.rules.studio/model/rule.ecore\" xmlns:ilog.rules.studio.model.xom=\"http://ilog.rules.studio/model/xom.ecore\" xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n");
sb.append("    <name>fsfn-bom</name>\n");
// Referenced by the BOM path href in populateELIGIBILITY_RULES_RULEPROJECT.
sb.append("    <uuid>a529c408-49ba-49da-8f3c-e787ab719ecc</uuid>\n");
sb.append("    <outputLocation>output</outputLocation>\n");
sb.append("    <categories>any</categories>\n");
sb.append("    <paths pathID=\"ilog.rules.studio.model.xom.XOMPath\" xsi:type=\"ilog.rules.studio.model.xom:XOMPath\">\n");
// The url names the project through the platform scheme, with kind JAVA_PROJECT, rather than
// pointing to an archive file.
sb.append("        <entries exported=\"true\" kind=\"JAVA_PROJECT\" url=\"platform:/fsfn-xom\" xsi:type=\"ilog.rules.studio.model.xom:LibraryXOMPathEntry\"/>\n");
sb.append("    </paths>\n");
sb.append("</ilog.rules.studio.model.base:RuleProject>\n");

        final String content = sb.toString();
        mapInitial.put(filePath, content);
    }

 
    /**
     * Translation file in the layout ODMEmitterB2Xa.emit writes: the declaration, the translation
     * element with its namespaces, the id, and then lang, which appears because it is set.
     */
    private void populateFSFN_BOM_BOM_MODEL_B2XA() {
        final String filePath = FSFN_BOM_BOM_MODEL_B2XA;
        final StringBuffer sb = new StringBuffer();

sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
sb.append("<b2x:translation xmlns:b2x=\"http://schemas.ilog.com/JRules/1.3/Translation\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n");
sb.append("    <id>383cf07c-b24d-4e66-a258-d4c809b1c875</id>\n");
sb.append("    <lang>arl</lang>\n");
sb.append("</b2x:translation>\n");

        final String content = sb.toString();
        mapInitial.put(filePath, content);
    }

 
    /**
     * Business object model in the .bom text form rather than XML: three header properties, a
     * package line, then classes with one declaration per line. The properties correspond to the
     * origin and loadGetterSetterAsProperties that BomFileDescription keeps and to the uuid of its
     * base description.
     */
    private void populateFSFN_BOM_BOM_MODEL_BOM() {
        final String filePath = FSFN_BOM_BOM_MODEL_BOM;
        final StringBuffer sb = new StringBuffer();

sb.append("\n");
sb.append("property loadGetterSetterAsProperties \"true\"\n");
// Origin in the form xom:/project. When projects are renamed,
// BomFileDescription.modifyOtherNameAndUUID replaces fsfn-xom here with the new name.
sb.append("property origin \"xom:/fsfn-xom\"\n");
sb.append("property uuid \"6b77c80c-d00a-4e75-80e8-05f308b02dd6\"\n");
sb.append("package fsfn;\n");
sb.append("\n");
sb.append("\n");
sb.append("public class Person\n");
sb.append("{\n");
// Constructor line with no type and empty parentheses, so its argument list is empty rather than
// null.
sb.append("    public Person();\n");
// The domain clause follows the member name and limits age to the range 0 to 120.
sb.append("    public int age domain [0,120];\n");
sb.append("    public double assets;\n");
sb.append("    public readonly java.lang.String name;\n");
// Method with one argument, limit of type int. The vocabulary keys this method as isChild(int), by
// parameter type only.
sb.append("    public boolean isChild(int limit);\n");
sb.append("}\n");
sb.append("\n");
sb.append("public class Service\n");
sb.append("{\n");
// Member with a property: the member line has no semicolon, and the property line that follows
// ends the declaration.
sb.append("    public java.lang.String status\n");
sb.append("                property update \"true\";\n");
sb.append("    public java.lang.String type;\n");
sb.append("}\n");
sb.append("\n");

        final String content = sb.toString();
        mapInitial.put(filePath, content);
    }

 
    /**
     * Vocabulary for locale en_US as key = value lines: a uuid, one concept label per class and
     * one phrase per member. The keys join the BOM class and member names, so renaming a member in
     * the .bom text means renaming its key here too.
     */
    private void populateFSFN_BOM_BOM_MODEL_EN_US_VOC() {
        final String filePath = FSFN_BOM_BOM_MODEL_EN_US_VOC;
        final StringBuffer sb = new StringBuffer();

sb.append("# Vocabulary Properties\n");
sb.append("uuid = 736a0f92-49c6-4fb0-a3cd-8f13ca6c4acd\n");
sb.append("\n");
sb.append("# fsfn.Person\n");
sb.append("fsfn.Person#concept.label = person\n");
// The rule text "the age of the person" follows this navigation shape, with "the person" taken
// from the verbalization in the variable set.
sb.append("fsfn.Person.age#phrase.navigation = {age} of {this}\n");
sb.append("fsfn.Person.assets#phrase.navigation = {assets} of {this}\n");
sb.append("fsfn.Person.isChild(int)#phrase.action = {this} is a child under {0}\n");
sb.append("fsfn.Person.name#phrase.navigation = {name} of {this}\n");
sb.append("\n");
sb.append("# fsfn.Service\n");
sb.append("fsfn.Service#concept.label = service\n");
sb.append("fsfn.Service.status#phrase.navigation = {status} of {this}\n");
sb.append("fsfn.Service.type#phrase.navigation = {type} of {this}\n");

        final String content = sb.toString();
        mapInitial.put(filePath, content);
    }

 
    /**
     * Project descriptor for fsfn-rulesflow, which depends on eligibility-rules, the top of the
     * chain down to fsfn-xom.
     */
    private void populateFSFN_RULESFLOW_PROJECT() {
        final String filePath = FSFN_RULESFLOW_PROJECT;
        final StringBuffer sb = new StringBuffer();

sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
sb.append("<projectDescription>\n");
sb.append("    <name>fsfn-rulesflow</name>\n");
sb.append("    <comment/>\n");
sb.append("    <projects>\n");
sb.append("        <project>eligibility-rules</project>\n");
sb.append("    </projects>\n");
sb.append("    <buildSpec>\n");
sb.append("        <buildCommand>\n");
sb.append("            <name>ilog.rules.studio.model.ruleBuilder</name>\n");
sb.append("            <arguments/>\n");
sb.append("        </buildCommand>\n");
sb.append("    </buildSpec>\n");
sb.append("    <natures>\n");
sb.append("        <nature>ilog.rules.studio.model.ruleNature</nature>\n");
sb.append("    </natures>\n");
sb.append("</projectDescription>\n");

        final String content = sb.toString();
        mapInitial.put(filePath, content);
    }

 
    /**
     * Rule project model for fsfn-rulesflow. It has no paths element, unlike the other two rule
     * projects.
     */
    private void populateFSFN_RULESFLOW_RULEPROJECT() {
        final String filePath = FSFN_RULESFLOW_RULEPROJECT;
        final StringBuffer sb = new StringBuffer();

sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
sb.append("<ilog.rules.studio.model.base:RuleProject xmi:version=\"2.0\" xmlns:com.ibm.rules.studio.model.decisionservice=\"http://com.ibm.rules.studio/model/decisionservice.ecore\" xmlns:ilog.rules.studio.model.base=\"http://ilog.rules.studio/model/base.ecore\" xmlns:ilog.rules.studio.model.bom=\"http://ilog.rules.studio/model/bom.ecore\" xmlns:ilog.rules.studio.model.query=\"http://ilog.rules.studio/model/query.ecore\" xmlns:ilog.rules.studio.model.rule=\"http://ilog.rules.studio/model/rule.ecore\" xmlns:ilog.rules.studio.model.xom=\"http://ilog.rules.studio/model/xom.ecore\" xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n");
sb.append("    <name>fsfn-rulesflow</name>\n");
// Referenced by the targetRuleProject href in
// populateFSFN_RULESFLOW_DEPLOYMENT_ELIGIBILITY_CHECK_DOP.
sb.append("    <uuid>2333cb6e-6be3-43d3-bd14-56fa59edd40e</uuid>\n");
sb.append("    <outputLocation>output</outputLocation>\n");
sb.append("    <categories>any</categories>\n");
sb.append("</ilog.rules.studio.model.base:RuleProject>\n");

        final String content = sb.toString();
        mapInitial.put(filePath, content);
    }

 
    /**
     * Decision operation eligibility-check, run through a ruleflow. It takes person as its only
     * referenced variable and names its ruleflow and target rule project by relative path plus
     * uuid.
     */
    private void populateFSFN_RULESFLOW_DEPLOYMENT_ELIGIBILITY_CHECK_DOP() {
        final String filePath = FSFN_RULESFLOW_DEPLOYMENT_ELIGIBILITY_CHECK_DOP;
        final StringBuffer sb = new StringBuffer();

sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
sb.append("<com.ibm.rules.studio.model.decisionservice:Operation usingRuleflow=\"true\" xmi:version=\"2.0\" xmlns:com.ibm.rules.studio.model.decisionservice=\"http://com.ibm.rules.studio/model/decisionservice.ecore\" xmlns:ilog.rules.studio.model.query.extractor=\"http://ilog.rules.studio/model/query/extractor.ecore\" xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n");
sb.append("    <name>eligibility-check</name>\n");
// Referenced by the operation href in populateFSFN_RULESFLOW_DEPLOYMENT_FSFN_RULES_DEPLOYMENT_DEP.
sb.append("    <uuid>34531ec4-048a-4aac-832f-6569a3b93be8</uuid>\n");
sb.append("    <referencedVariables direction=\"IN\" variableName=\"person\" variableSetName=\"eligibility-vars\">\n");
sb.append("        <variableSet href=\"../../eligibility-rules/rules/eligibility-vars.var#fb526ae1-8af6-48a0-a493-bb82b3528f51\"/>\n");
sb.append("    </referencedVariables>\n");
// Points to the .rfl in the rules folder of this project; the fragment is the uuid written by
// populateFSFN_RULESFLOW_RULES_ELIGIBILITY_CHECK_RFL.
sb.append("    <ruleflow href=\"../rules/eligibility-check.rfl#ffb0d967-229e-4f7a-b684-fff4197099c5\"/>\n");
sb.append("    <extractor name=\"Default Extractor\" validator=\"Default Validator\" xsi:type=\"ilog.rules.studio.model.query.extractor:QueryExtractor\"/>\n");
sb.append("    <targetRuleProject href=\"../.ruleproject#2333cb6e-6be3-43d3-bd14-56fa59edd40e\"/>\n");
sb.append("</com.ibm.rules.studio.model.decisionservice:Operation>\n");

        final String content = sb.toString();
        mapInitial.put(filePath, content);
    }

 
    /**
     * Deployment fsfn-rules-deployment with one operation. The operationName equals the .dop name,
     * and the href, which points into the same folder, ends with the .dop uuid.
     */
    private void populateFSFN_RULESFLOW_DEPLOYMENT_FSFN_RULES_DEPLOYMENT_DEP() {
        final String filePath = FSFN_RULESFLOW_DEPLOYMENT_FSFN_RULES_DEPLOYMENT_DEP;
        final StringBuffer sb = new StringBuffer();

sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
sb.append("<com.ibm.rules.studio.model.decisionservice:Deployment managingXom=\"true\" xmi:version=\"2.0\" xmlns:com.ibm.rules.studio.model.decisionservice=\"http://com.ibm.rules.studio/model/decisionservice.ecore\" xmlns:xmi=\"http://www.omg.org/XMI\">\n");
sb.append("    <name>fsfn-rules-deployment</name>\n");
sb.append("    <uuid>5dd5ae86-696e-44d0-b38c-282d130fca55</uuid>\n");
sb.append("    <operations operationName=\"eligibility-check\">\n");
sb.append("        <operation href=\"eligibility-check.dop#34531ec4-048a-4aac-832f-6569a3b93be8\"/>\n");
sb.append("    </operations>\n");
sb.append("</com.ibm.rules.studio.model.decisionservice:Deployment>\n");

        final String content = sb.toString();
        mapInitial.put(filePath, content);
    }

 
    /**
     * Ruleflow eligibility-check: a start task, one rule task and a stop task, joined by nodes and
     * transitions inside the embedded rfModel element.
     */
    private void populateFSFN_RULESFLOW_RULES_ELIGIBILITY_CHECK_RFL() {
        final String filePath = FSFN_RULESFLOW_RULES_ELIGIBILITY_CHECK_RFL;
        final StringBuffer sb = new StringBuffer();

sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
sb.append("<ilog.rules.studio.model.ruleflow:RuleFlow xmi:version=\"2.0\" xmlns:ilog.rules.studio.model.ruleflow=\"http://ilog.rules.studio/model/ruleflow.ecore\" xmlns:xmi=\"http://www.omg.org/XMI\">\n");
sb.append("    <name>eligibility-check</name>\n");
sb.append("    <uuid>ffb0d967-229e-4f7a-b684-fff4197099c5</uuid>\n");
sb.append("    <locale>en_US</locale>\n");
sb.append("    <categories>any</categories>\n");
sb.append("    <rfModel>\n");
sb.append("        <Ruleflow xmlns=\"http://schemas.ilog.com/Rules/7.0/Ruleflow\">\n");
sb.append("            <Body>\n");
sb.append("                <TaskList>\n");
sb.append("                    <StartTask Identifier=\"task_0\"/>\n");
// The identifier eligibility is the task id that node_1 refers to through its Task attribute, and
// the RuleList runs the package named eligibility.
sb.append("                    <RuleTask ExecutionMode=\"Fastpath\" ExitCriteria=\"None\" Identifier=\"eligibility\" Ordering=\"Default\">\n");
sb.append("                        <RuleList>\n");
sb.append("                            <Package Name=\"eligibility\"/>\n");
sb.append("                        </RuleList>\n");
sb.append("                    </RuleTask>\n");
sb.append("                    <StopTask Identifier=\"task_1\"/>\n");
sb.append("                </TaskList>\n");
sb.append("                <NodeList>\n");
// Each TaskNode binds a node id to a task id. The transitions refer to node ids only, giving the
// path node_0, node_1, node_2, which is start, eligibility, stop.
sb.append("                    <TaskNode Identifier=\"node_0\" Task=\"task_0\"/>\n");
sb.append("                    <TaskNode Identifier=\"node_1\" Task=\"eligibility\"/>\n");
sb.append("                    <TaskNode Identifier=\"node_2\" Task=\"task_1\"/>\n");
sb.append("                </NodeList>\n");
sb.append("                <TransitionList>\n");
sb.append("                    <Transition Identifier=\"transition_0\" Source=\"node_0\" Target=\"node_1\"/>\n");
sb.append("                    <Transition Identifier=\"transition_1\" Source=\"node_1\" Target=\"node_2\"/>\n");
sb.append("                </TransitionList>\n");
sb.append("            </Body>\n");
sb.append("            <Resources>\n");
sb.append("                <ResourceSet Locale=\"en_US\">\n");
// Display name of node_1, keyed as the node id plus #name. ResourceData.getNameAttribute writes
// this Name attribute.
sb.append("                    <Data Name=\"node_1#name\">eligibility</Data>\n");
sb.append("                </ResourceSet>\n");
sb.append("            </Resources>\n");
sb.append("            <Properties/>\n");
sb.append("        </Ruleflow>\n");
sb.append("    </rfModel>\n");
sb.append("</ilog.rules.studio.model.ruleflow:RuleFlow>\n");

        final String content = sb.toString();
        mapInitial.put(filePath, content);
    }

 
    /**
     * Project descriptor for fsfn-xom, a plain Java project with no referenced projects and the
     * end of the dependency chain.
     */
    private void populateFSFN_XOM_PROJECT() {
        final String filePath = FSFN_XOM_PROJECT;
        final StringBuffer sb = new StringBuffer();

sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
sb.append("<projectDescription>\n");
sb.append("    <name>fsfn-xom</name>\n");
sb.append("    <comment/>\n");
sb.append("    <projects/>\n");
sb.append("    <buildSpec>\n");
sb.append("        <buildCommand>\n");
sb.append("            <name>org.eclipse.jdt.core.javabuilder</name>\n");
sb.append("            <arguments/>\n");
sb.append("        </buildCommand>\n");
sb.append("    </buildSpec>\n");
sb.append("    <natures>\n");
sb.append("        <nature>org.eclipse.jdt.core.javanature</nature>\n");
sb.append("    </natures>\n");
sb.append("</projectDescription>\n");

        final String content = sb.toString();
        mapInitial.put(filePath, content);
    }

 
    /**
     * The call order does not change the result unless two path constants hold the same path, in
     * which case the later put wins.
     */
    public void buildMap() {

        populateELIGIBILITY_RULES_PROJECT();
        populateELIGIBILITY_RULES_RULEPROJECT();
        populateELIGIBILITY_RULES_RULES_ELIGIBILITY_AGE_CHILD_SERVICES_BRL();
        populateELIGIBILITY_RULES_RULES_ELIGIBILITY_AGE_RULEPACKAGE();
        populateELIGIBILITY_RULES_RULES_ELIGIBILITY_REDETERMINATION_CHILD_ASSETS_LESS_THAN_10000_BRL();
        populateELIGIBILITY_RULES_RULES_ELIGIBILITY_REDETERMINATION_RULEPACKAGE();
        populateELIGIBILITY_RULES_RULES_ELIGIBILITY_RULEPACKAGE();
        populateELIGIBILITY_RULES_RULES_ELIGIBILITY_SERVICE_ACTIVE_STATUS_BRL();
        populateELIGIBILITY_RULES_RULES_ELIGIBILITY_SERVICE_RULEPACKAGE();
        populateELIGIBILITY_RULES_RULES_ELIGIBILITY_VARS_VAR();
        populateELIGIBILITY_RULES_RULES_VALIDATION_PERSON_AGE_BRL();
        populateELIGIBILITY_RULES_RULES_VALIDATION_PERSON_NULL_CHECK_BRL();
        populateELIGIBILITY_RULES_RULES_VALIDATION_PERSON_RULEPACKAGE();
        populateELIGIBILITY_RULES_RULES_VALIDATION_RULEPACKAGE();
        populateELIGIBILITY_RULES_RULES_VALIDATION_SERVICE_NULL_CHECK_BRL();
        populateELIGIBILITY_RULES_RULES_VALIDATION_SERVICE_RULEPACKAGE();
        populateELIGIBILITY_RULES_RULES_VALIDATION_SERVICE_TYPE_BRL();
        populateFSFN_BOM_BOM_MODEL_B2XA();
        populateFSFN_BOM_BOM_MODEL_BOM();
        populateFSFN_BOM_BOM_MODEL_EN_US_VOC();
        populateFSFN_BOM_PROJECT();
        populateFSFN_BOM_RULEPROJECT();
        populateFSFN_RULESFLOW_DEPLOYMENT_ELIGIBILITY_CHECK_DOP();
        populateFSFN_RULESFLOW_DEPLOYMENT_FSFN_RULES_DEPLOYMENT_DEP();
        populateFSFN_RULESFLOW_PROJECT();
        populateFSFN_RULESFLOW_RULEPROJECT();
        populateFSFN_RULESFLOW_RULES_ELIGIBILITY_CHECK_RFL();
        populateFSFN_XOM_PROJECT();

        // Each path from getFilesToGenerate that has no entry in mapInitial is logged as MISSING:
        // followed by the path. Paths that were filled but are absent from that set are not
        // reported.
        for (String fileName : getFilesToGenerate()) {
            if (!mapInitial.containsKey(fileName)) {
                CoreLogger.println("MISSING:" + fileName);
            }
        }

    }


    /**
     * Serializes this singleton with the formatted output of GsonHelper. Which fields appear
     * depends on what this class and its base expose.
     */
    public String getJson() {
        return GsonHelper.toJsonFormatted(this);
    }

    /**
     * Builds a new HashSet on each call, so a caller may change it without affecting others, and
     * its iteration order is not fixed. Being static, it needs no built map. A path listed here
     * without a matching populate call in buildMap is logged there as missing.
     */
    public static Set<String> getFilesToGenerate() {

        final Set<String> files = new HashSet<>();

        files.add(ELIGIBILITY_RULES_PROJECT);
        files.add(ELIGIBILITY_RULES_RULEPROJECT);
        files.add(ELIGIBILITY_RULES_RULES_ELIGIBILITY_AGE_CHILD_SERVICES_BRL);
        files.add(ELIGIBILITY_RULES_RULES_ELIGIBILITY_AGE_RULEPACKAGE);
        files.add(ELIGIBILITY_RULES_RULES_ELIGIBILITY_REDETERMINATION_CHILD_ASSETS_LESS_THAN_10000_BRL);
        files.add(ELIGIBILITY_RULES_RULES_ELIGIBILITY_REDETERMINATION_RULEPACKAGE);
        files.add(ELIGIBILITY_RULES_RULES_ELIGIBILITY_RULEPACKAGE);
        files.add(ELIGIBILITY_RULES_RULES_ELIGIBILITY_SERVICE_ACTIVE_STATUS_BRL);
        files.add(ELIGIBILITY_RULES_RULES_ELIGIBILITY_SERVICE_RULEPACKAGE);
        files.add(ELIGIBILITY_RULES_RULES_ELIGIBILITY_VARS_VAR);
        files.add(ELIGIBILITY_RULES_RULES_VALIDATION_PERSON_AGE_BRL);
        files.add(ELIGIBILITY_RULES_RULES_VALIDATION_PERSON_NULL_CHECK_BRL);
        files.add(ELIGIBILITY_RULES_RULES_VALIDATION_PERSON_RULEPACKAGE);
        files.add(ELIGIBILITY_RULES_RULES_VALIDATION_RULEPACKAGE);
        files.add(ELIGIBILITY_RULES_RULES_VALIDATION_SERVICE_NULL_CHECK_BRL);
        files.add(ELIGIBILITY_RULES_RULES_VALIDATION_SERVICE_RULEPACKAGE);
        files.add(ELIGIBILITY_RULES_RULES_VALIDATION_SERVICE_TYPE_BRL);
        files.add(FSFN_BOM_BOM_MODEL_B2XA);
        files.add(FSFN_BOM_BOM_MODEL_BOM);
        files.add(FSFN_BOM_BOM_MODEL_EN_US_VOC);
        files.add(FSFN_BOM_PROJECT);
        files.add(FSFN_BOM_RULEPROJECT);
        files.add(FSFN_RULESFLOW_DEPLOYMENT_ELIGIBILITY_CHECK_DOP);
        files.add(FSFN_RULESFLOW_DEPLOYMENT_FSFN_RULES_DEPLOYMENT_DEP);
        files.add(FSFN_RULESFLOW_PROJECT);
        files.add(FSFN_RULESFLOW_RULEPROJECT);
        files.add(FSFN_RULESFLOW_RULES_ELIGIBILITY_CHECK_RFL);
        files.add(FSFN_XOM_PROJECT);

        return files;

    }

}
