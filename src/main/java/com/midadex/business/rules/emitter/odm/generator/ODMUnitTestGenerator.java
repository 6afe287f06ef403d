/*
 * Writes Java source text for the ODM emitter test harness: the ODMEmitterBase class, the
 * ODMTestVariables interface, the ODMEmitterRoot loader and one JUnit test class per file kind. A
 * single shared instance collects each registered file through appendContentODMEmitterBase. It
 * keeps the constant name in a sorted set, the path in a sorted map, and the code chunk in a
 * buffer that the constructor has already opened with the ODMEmitterBase header. Every other
 * output is built from the sorted names, so constants, load calls and test methods come out
 * alphabetically. Register all files first, because each output reflects only the names added
 * before it is requested.
 */
package com.midadex.business.rules.emitter.odm.generator;

import com.midadex.framework.utilities.StringUtilities;

import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

public class ODMUnitTestGenerator {

    /**
     * Eager singleton; the private constructor runs only here, so the class header is written into
     * sb once, when the class initialises.
     */
    static final ODMUnitTestGenerator _this = new ODMUnitTestGenerator();

    /**
     * Accumulates the ODMEmitterBase source in order: the header from the constructor, every
     * appended chunk, then the footer added by getODMEmitterBaseContent.
     */
    final StringBuffer sb = new StringBuffer();

    /**
     * Sorted so that buildMap calls, getFilesToGenerate entries, constants and test methods are
     * emitted alphabetically, and a repeated name appears once.
     */
    final SortedSet<String> names = new TreeSet<String>();
    /**
     * Maps each constant name to its path with any leading slash removed; if a name is registered
     * twice, the later path replaces the earlier one.
     */
    final SortedMap<String, String> nameMap = new TreeMap<String, String>();

    private ODMUnitTestGenerator() {
        addTopContentODMEmitterBase();
    }

    public static ODMUnitTestGenerator getInstance() {
        return _this;
    }

    /**
     * Appends the footer on every call, so call it once and only after all
     * appendContentODMEmitterBase calls; a second call adds a second footer, and any later chunk
     * lands after the closing brace.
     */
    public String getODMEmitterBaseContent() {
        addBottomODMEmitterBase();
        return sb.toString();
    }

    /**
     * The generated getInstance fills the map lazily: it calls buildMap only while the inherited
     * map is empty, so population happens on the first request.
     */
    private void addTopContentODMEmitterBase() {
        sb.append("package com.midadex.business.rules.emitter.odm.generated;\n");
        sb.append("\n");
        sb.append("import java.util.HashSet;\n");
        sb.append("import java.util.Set;\n");
        sb.append("\n");
        sb.append("import com.midadex.business.rules.emitter.odm.content.base.ODMEmitterBaseMethods;\n");
        sb.append("import com.midadex.framework.gson.GsonHelper;\n");
        sb.append("import com.midadex.framework.log.CoreLogger;\n");
        sb.append("\n");
        sb.append("public class ODMEmitterBase extends ODMEmitterBaseMethods implements ODMTestVariables {\n");
        sb.append("\n");
        sb.append("    private static final ODMEmitterBase _this = new ODMEmitterBase();\n");
        sb.append("\n");
        sb.append("    private ODMEmitterBase() {\n");
        sb.append("    }\n");
        sb.append("\n");
        sb.append("    public static final ODMEmitterBase getInstance() {\n");
        sb.append("        if (_this.map.isEmpty()) {\n");
        sb.append("            _this.buildMap();\n");
        sb.append("        }\n");
        sb.append("        return _this;\n");
        sb.append("    }\n");
        sb.append("\n");
    }

    /**
     * code, a whole chunk of Java source, is appended to the ODMEmitterBase source as given.
     * ivar becomes a constant name and file becomes its value. Adding the same ivar twice
     * keeps one name but appends the chunk twice.
     */
    public void appendContentODMEmitterBase(String code, String ivar, String file) {
        names.add(ivar);
        // substringAfter cuts at the first slash, which for a path starting with "/" is the
        // leading one, so "/fsfn-bom/.project" becomes "fsfn-bom/.project"; a null file throws
        // NullPointerException here.
        if (file.startsWith("/")) {
            nameMap.put(ivar, StringUtils.substringAfter(file, "/"));
        } else {
            nameMap.put(ivar, file);
        }
        // The chunk must define a method named populate followed by ivar, because the footer's
        // buildMap calls one such method for every name.
        sb.append(code);
    }

    /**
     * For each name, buildMap calls populate plus the constant name, such as
     * populateFSFN_BOM_PROJECT(); after all of them run, it prints MISSING for each listed path
     * that is absent from the inherited mapInitial.
     */
    private void addBottomODMEmitterBase() {
        sb.append("    public void buildMap() {\n");
        sb.append("\n");
        for (final String name : names) {
            sb.append("        populate" + name + "();\n");
        }
        sb.append("\n");
        sb.append("        for (String fileName : getFilesToGenerate()) {\n");
        sb.append("            if (!mapInitial.containsKey(fileName)) {\n");
        sb.append("                CoreLogger.println(\"MISSING:\" + fileName);\n");
        sb.append("            }\n");
        sb.append("        }\n");
        sb.append("\n");
        sb.append("    }\n");
        sb.append("\n");
        sb.append("\n");
        sb.append("    public String getJson() {\n");
        sb.append("        return GsonHelper.toJsonFormatted(this);\n");
        sb.append("    }\n");
        sb.append("\n");
        // getFilesToGenerate refers to the constants by name, so the generated class compiles only
        // alongside an ODMTestVariables that declares every name, as getODMTestVariablesContent
        // produces from the same set.
        sb.append("    public static Set<String> getFilesToGenerate() {\n");
        sb.append("\n");
        sb.append("        final Set<String> files = new HashSet<>();\n");
        sb.append("\n");
        for (final String name : names) {
            sb.append("        files.add(" + name + ");\n");
        }
        sb.append("\n");
        sb.append("        return files;\n");
        sb.append("\n");
        sb.append("    }\n");
        sb.append("\n");
        sb.append("}\n");
    }

    public String getODMTestVariablesContent() {
        // This local buffer shadows the field, so this output leaves the ODMEmitterBase source
        // untouched and can be produced at any time, any number of times.
        final StringBuffer sb = new StringBuffer();
        sb.append("package com.midadex.business.rules.emitter.odm.generated;\n");
        sb.append("\n");
        sb.append("public interface ODMTestVariables {\n");
        sb.append(
                "    String _ILOG_RULES_STUDIO_MODEL_BOM_BOM_PATH = \"ilog.rules.studio.model.bom:BOMPath\";\n");
        sb.append(
                "    String _ILOG_RULES_STUDIO_MODEL_BOM_BOM_ENTRY = \"ilog.rules.studio.model.bom:BOMEntry\";\n");
        sb.append(
                "    String _ILOG_RULES_STUDIO_MODEL_BOM_PROJECT_BOM_ENTRY = \"ilog.rules.studio.model.bom:ProjectBOMEntry\";\n");
        sb.append(
                "    String _ORG_ECLIPSE_JDT_LAUNCHING_JRE_CONTAINER = \"org.eclipse.jdt.launching.JRE_CONTAINER\";\n");
        sb.append(
                "    String _ILOG_RULES_STUDIO_MODEL_XOM_SYSTEM_XOM_PATH_ENTRY = \"ilog.rules.studio.model.xom:SystemXOMPathEntry\";\n");
        sb.append(
                "    String _ILOG_RULES_STUDIO_MODEL_XOM_LIBRARY_XOM_PATH_ENTRY = \"ilog.rules.studio.model.xom:LibraryXOMPathEntry\";\n");
        sb.append(
                "    String _ILOG_RULES_STUDIO_MODEL_XOM_XOM_PATH = \"ilog.rules.studio.model.xom:XOMPath\";\n");
        sb.append("\n");
        for (final String name : names) {
            // The path goes between quotes without escaping, so a path containing a double quote
            // or a backslash would produce source that does not compile.
            sb.append("    String " + name + " = \"" + nameMap.get(name) + "\";\n");
        }
        sb.append("}\n");
        return sb.toString();
    }

    /**
     * Lower-cases the constant, turns underscores into spaces, title-cases the result through
     * StringUtilities, removes the spaces and lower-cases the first letter; FSFN_BOM_PROJECT
     * reaches toTitleCase as "fsfn bom project".
     */
    private String getMethodName(String shortName) {
        return StringUtils.uncapitalize(
                StringUtilities.toTitleCase(shortName.toLowerCase().replace("_", " ").trim())
                        .replace(" ", ""));
    }

    /**
     * Matching includes the underscore, so "_PROJECT" selects FSFN_BOM_PROJECT but not
     * FSFN_BOM_RULEPROJECT, where the character before PROJECT is E.
     */
    private void addTests(StringBuffer sb, String match) {
        for (final String name : names) {
            if (name.endsWith(match)) {
                final String methodName = getMethodName(name);
                sb.append("    @Test\n");
                sb.append("    void " + methodName + "() {\n");
                // Each test method passes the constant by name, which relies on the generated
                // class implementing ODMTestVariables.
                sb.append("        test(" + name + ");\n");
                sb.append("    }\n");
                sb.append("\n");
            }
        }
    }

    /**
     * extension supplies both the package segment and the class name: "DotRulePackage" gives
     * package filetype.dotrulepackage, class ODMEmitterDotRulePackage and test class
     * ODMEmitterDotRulePackageTest, always placed in package odm.rule.
     */
    private String executeFileTemplate(String match, String extension) {
        final String packageName = extension.toLowerCase();
        final String clazzName = "ODMEmitter" + extension;
        final String testClazzName = clazzName + "Test";
        final StringBuffer sb = new StringBuffer();

        sb.append("package com.midadex.business.rules.emitter.odm.rule;\n");
        sb.append("\n");
        sb.append("");
        sb.append("import static org.junit.jupiter.api.Assertions.assertEquals;\n");
        sb.append("\n");
        sb.append("import java.io.PrintWriter;\n");
        sb.append("import java.io.StringWriter;\n");
        sb.append("\n");
        sb.append("import org.junit.jupiter.api.BeforeAll;\n");
        sb.append("import org.junit.jupiter.api.Test;\n");
        sb.append("\n");
        sb.append(
                "import com.midadex.business.rules.emitter.odm.content.base.RuleEmissionContent;\n");
        sb.append("import com.midadex.business.rules.emitter.odm.filetype." + packageName + "." + clazzName
                + ";\n");
        sb.append(
                "import com.midadex.business.rules.emitter.odm.generated.ODMEmitterBase;\n");
        sb.append("import com.midadex.business.rules.emitter.odm.generated.ODMEmitterRoot;\n");
        sb.append("import com.midadex.business.rules.emitter.odm.generated.ODMTestVariables;\n");
        sb.append("import com.midadex.framework.utilities.StreamUtilities;\n");
        sb.append("\n");
        sb.append("class " + testClazzName + " implements ODMTestVariables {\n");
        sb.append("\n");
        sb.append("    final private ODMEmitterBase base = ODMEmitterBase.getInstance();\n");
        sb.append("\n");
        sb.append("    @BeforeAll\n");
        sb.append("    static void before() {\n");
        // The generated @BeforeAll hook runs ODMEmitterRoot.buildInitalContent once, before any
        // test method in the class.
        sb.append("        ODMEmitterRoot.buildInitalContent();\n");
        sb.append("    }\n");
        sb.append("\n");
        addTests(sb, match);
        sb.append("\n");
        sb.append("    @Test\n");
        sb.append("    private void test(final String name) {\n");
        sb.append("        final " + clazzName + " instance = new " + clazzName + "();\n");
        sb.append("\n");
        // The generated test is a round trip: extractMetaData parses the file's initial content,
        // the emitter writes it out again from the file description that base holds for that name,
        // and the output must equal the input exactly.
        sb.append("        final String expetedResults = base.getInitialContent(name);\n");
        sb.append(
                "        instance.extractMetaData(name, StreamUtilities.stringToInputStream(expetedResults));\n");
        sb.append("        final RuleEmissionContent rec = new RuleEmissionContent();\n");
        sb.append("\n");
        sb.append("        final StringWriter sw = new StringWriter();\n");
        sb.append("        final PrintWriter out = new PrintWriter(sw);\n");
        sb.append("\n");
        // The setter and getter names are built from extension, so RuleEmissionContent and
        // ODMEmitterBase need a matching pair for each extension; for example, Brl needs
        // setBrlFile and getBrlFileDescription.
        sb.append("        rec.set" + extension + "File(base.get" + extension
                + "FileDescription(name));\n");
        sb.append("\n");
        sb.append("        instance.emit(rec, out);\n");
        sb.append("        out.flush();\n");
        sb.append("        sw.flush();\n");
        sb.append("        final String actualResults = sw.toString();\n");
        sb.append("        assertEquals(expetedResults, actualResults);\n");
        sb.append("\n");
        sb.append("    }\n");
        sb.append("\n");
        sb.append("}\n");
        return sb.toString();
    }

    /**
     * Each public getter pairs a constant suffix with an emitter extension: the suffix selects the
     * test methods and the extension names the class under test.
     */
    public String getDotRulePackage() {
        return executeFileTemplate("_RULEPACKAGE", "DotRulePackage");
    }

    public String getDotProject() {
        return executeFileTemplate("_PROJECT", "DotProject");
    }

    public String getBrl() {
        return executeFileTemplate("_BRL", "Brl");
    }

    public String getBom() {
        return executeFileTemplate("_BOM", "Bom");
    }

    public String getVoc() {
        return executeFileTemplate("_VOC", "Voc");
    }

    public String getB2Xa() {
        return executeFileTemplate("_B2XA", "B2Xa");
    }

    public String getVar() {
        return executeFileTemplate("_VAR", "Var");
    }

    public String getDep() {
        return executeFileTemplate("_DEP", "Dep");
    }

    public String getDop() {
        return executeFileTemplate("_DOP", "Dop");
    }

    public String getDotRuleProject() {
        return executeFileTemplate("_RULEPROJECT", "DotRuleProject");
    }

    public String getRfl() {
        return executeFileTemplate("_RFL", "Rfl");
    }

    /**
     * Writes ODMEmitterRoot with one load call per registered name, grouped by suffix in a fixed
     * order from _B2XA through _VAR and alphabetical within each group; a name that matches none
     * of the eleven suffixes gets no load call.
     */
    public String getEmitterRoot() {

        final StringBuffer sb = new StringBuffer();
        sb.append("package com.midadex.business.rules.emitter.odm.generated;\n");
        sb.append("\n");
        sb.append(
                "import com.midadex.business.rules.emitter.odm.content.base.ODMTestContent;\n");
        sb.append("import com.midadex.business.rules.emitter.odm.filetype.b2xa.ODMEmitterB2Xa;\n");
        sb.append("import com.midadex.business.rules.emitter.odm.filetype.bom.ODMEmitterBom;\n");
        sb.append("import com.midadex.business.rules.emitter.odm.filetype.brl.ODMEmitterBrl;\n");
        sb.append("import com.midadex.business.rules.emitter.odm.filetype.dep.ODMEmitterDep;\n");
        sb.append("import com.midadex.business.rules.emitter.odm.filetype.dop.ODMEmitterDop;\n");
        sb.append(
                "import com.midadex.business.rules.emitter.odm.filetype.dotproject.ODMEmitterDotProject;\n");
        sb.append(
                "import com.midadex.business.rules.emitter.odm.filetype.dotrulepackage.ODMEmitterDotRulePackage;\n");
        sb.append(
                "import com.midadex.business.rules.emitter.odm.filetype.dotruleproject.ODMEmitterDotRuleProject;\n");
        sb.append("import com.midadex.business.rules.emitter.odm.filetype.rfl.ODMEmitterRfl;\n");
        sb.append("import com.midadex.business.rules.emitter.odm.filetype.var.ODMEmitterVar;\n");
        sb.append("import com.midadex.business.rules.emitter.odm.filetype.voc.ODMEmitterVoc;\n");
        sb.append("\n");
        // These header fragments have no trailing newline, so they join into one output line; each
        // load line that follows ends with its own newline.
        sb.append("public class ODMEmitterRoot implements ODMTestVariables {");
        sb.append("");
        sb.append("    public static void buildInitalContent() {");
        sb.append("");
        sb.append("        final ODMTestContent testContent = new ODMTestContent();");
        for (final String name : names) {
            if (name.endsWith("_B2XA")) {
                sb.append("        testContent.load(new ODMEmitterB2Xa(), " + name + ");\n");
            }
        }
        sb.append("\n");
        for (final String name : names) {
            if (name.endsWith("_VOC")) {
                sb.append("        testContent.load(new ODMEmitterVoc(), " + name + ");\n");
            }
        }
        sb.append("\n");
        for (final String name : names) {
            if (name.endsWith("_BOM")) {
                sb.append("        testContent.load(new ODMEmitterBom(), " + name + ");\n");
            }
        }
        sb.append("\n");
        for (final String name : names) {
            if (name.endsWith("_BRL")) {
                sb.append("        testContent.load(new ODMEmitterBrl(), " + name + ");\n");
            }
        }
        sb.append("\n");
        for (final String name : names) {
            if (name.endsWith("_DEP")) {
                sb.append("        testContent.load(new ODMEmitterDep(), " + name + ");\n");
            }
        }
        sb.append("\n");
        for (final String name : names) {
            if (name.endsWith("_DOP")) {
                sb.append("        testContent.load(new ODMEmitterDop(), " + name + ");\n");
            }
        }
        sb.append("\n");
        for (final String name : names) {
            if (name.endsWith("_RULEPROJECT")) {
                sb.append(
                        "        testContent.load(new ODMEmitterDotRuleProject(), " + name + ");\n");
            }
        }
        sb.append("\n");
        for (final String name : names) {
            // Because the underscore is part of the suffix, .ruleproject constants do not match
            // here, so no name gets two load calls.
            if (name.endsWith("_PROJECT")) {
                sb.append("        testContent.load(new ODMEmitterDotProject(), " + name + ");\n");
            }
        }
        sb.append("\n");
        for (final String name : names) {
            if (name.endsWith("_RULEPACKAGE")) {
                sb.append(
                        "        testContent.load(new ODMEmitterDotRulePackage(), " + name + ");\n");
            }
        }
        sb.append("\n");
        for (final String name : names) {
            if (name.endsWith("_RFL")) {
                sb.append("        testContent.load(new ODMEmitterRfl(), " + name + ");\n");
            }
        }
        sb.append("\n");
        for (final String name : names) {
            if (name.endsWith("_VAR")) {
                sb.append("        testContent.load(new ODMEmitterVar(), " + name + ");\n");
            }
        }
        sb.append("\n");
        sb.append("    }\n");
        sb.append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
