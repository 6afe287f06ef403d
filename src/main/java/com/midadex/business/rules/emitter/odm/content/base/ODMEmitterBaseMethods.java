/*
 * Keeps a sorted registry of parsed file descriptions keyed by name, filled through addMetadata,
 * and offers typed lookups over it. Each typed getter reads the same map and returns the entry
 * cast to its subtype, or null otherwise, logging only when an entry exists under another type.
 * getProjectMap groups entries by the first segment of their file path into a ReferenceProject,
 * and findDopFileDescriptionByHref searches entries by the UUID after '#'. A static table maps
 * namespace attributes to their URIs and is shared by every instance.
 */
package com.midadex.business.rules.emitter.odm.content.base;

import com.google.gson.annotations.Expose;
import com.midadex.business.rules.emitter.odm.constants.ODMConstants;
import com.midadex.business.rules.emitter.odm.filetype.b2xa.B2XaFileDescription;
import com.midadex.business.rules.emitter.odm.filetype.bom.BomFileDescription;
import com.midadex.business.rules.emitter.odm.filetype.brl.BrlFileDescription;
import com.midadex.business.rules.emitter.odm.filetype.dep.DepFileDescription;
import com.midadex.business.rules.emitter.odm.filetype.dop.DopFileDescription;
import com.midadex.business.rules.emitter.odm.filetype.dotproject.DotProjectFileDescription;
import com.midadex.business.rules.emitter.odm.filetype.dotrulepackage.DotRulePackageFileDescription;
import com.midadex.business.rules.emitter.odm.filetype.dotruleproject.DotRuleProjectFileDescription;
import com.midadex.business.rules.emitter.odm.filetype.rfl.RflFileDescription;
import com.midadex.business.rules.emitter.odm.filetype.var.VarFileDescription;
import com.midadex.business.rules.emitter.odm.filetype.voc.VocFileDescription;
import com.midadex.framework.log.CoreLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

public class ODMEmitterBaseMethods implements ODMConstants {

  /**
   * Keyed by the name given to addMetadata; the TreeMap keeps keys sorted, so getProjectMap and
   * findDopFileDescriptionByHref scan in key order, and a repeated name replaces the earlier
   * description.
   */
  @Expose
  protected final SortedMap<String, FileDescription> map = new TreeMap<>();

  /**
   * Initial content by name, read by getInitialContent.
   */
  protected final SortedMap<String, String> mapInitial = new TreeMap<>();

  /**
   * Static, so one table serves every instance; the static block fills it once when the class
   * loads.
   */
  private static Map<String, String> mapNamespaces = new HashMap<>();

  static {
    // Keys carry the full attribute form with the xmlns part, as in "xmlns:xmi", not the bare
    // prefix.
    mapNamespaces.put("xmlns:b2x", "http://schemas.ilog.com/JRules/1.3/Translation");
    mapNamespaces.put("xmlns:com.ibm.rules.studio.model.decisionservice", "http://com.ibm.rules.studio/model/decisionservice.ecore");
    mapNamespaces.put("xmlns:ilog.rules.studio.model.base", "http://ilog.rules.studio/model/base.ecore");
    mapNamespaces.put("xmlns:ilog.rules.studio.model.bom", "http://ilog.rules.studio/model/bom.ecore");
    mapNamespaces.put("xmlns:ilog.rules.studio.model.brl", "http://ilog.rules.studio/model/brl.ecore");
    mapNamespaces.put("xmlns:ilog.rules.studio.model.query.extractor", "http://ilog.rules.studio/model/query/extractor.ecore");
    mapNamespaces.put("xmlns:ilog.rules.studio.model.query", "http://ilog.rules.studio/model/query.ecore");
    mapNamespaces.put("xmlns:ilog.rules.studio.model.rule", "http://ilog.rules.studio/model/rule.ecore");
    mapNamespaces.put("xmlns:ilog.rules.studio.model.ruleflow", "http://ilog.rules.studio/model/ruleflow.ecore");
    mapNamespaces.put("xmlns:ilog.rules.studio.model.xom", "http://ilog.rules.studio/model/xom.ecore");
    mapNamespaces.put("xmlns:xmi", "http://www.omg.org/XMI");
    mapNamespaces.put("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
  }

  /**
   * Looks up by the full attribute name such as "xmlns:xsi"; a bare prefix or any unlisted key
   * gives null.
   */
  public String getNamespaceFromFrefix(String prefix) {
    return mapNamespaces.get(prefix);
  }

  public SortedMap<String, FileDescription> getMap() {
    return map;
  }

  /**
   * Collects every entry whose project name equals the target, ignoring case. For a path
   * "Claims/rules/a.brl" the project name is "Claims", so the target "claims" matches; a path with
   * no '/' is taken whole as the project name. The returned project's name is left unset.
   */
  public ReferenceProject getProjectMap(String projectNameTarget) {
    ReferenceProject project = new ReferenceProject();
    // All project names seen, used only in the error listing when nothing matches.
    SortedSet<String> projects = new TreeSet<>();
    for (String name : map.keySet()) {
      FileDescription fd = map.get(name);
      String filePath = fd.getFilePath();
      String projectName = StringUtils.substringBefore(filePath, "/");
      projects.add(projectName);

      if (projectName.equalsIgnoreCase(projectNameTarget)) {
        project.addFileDescription(name, fd);
      }
    }
    // With no match, the known project names are logged before the fatal report, so the caller
    // sees which names were valid.
    if (!project.hasFiles()) {
      CoreLogger.showError("Available Projects", projects);
      CoreLogger.fatal("Unable to find reference project");
    }
    return project;
  }

  /**
   * Same pattern in every typed getter below: a missing name gives null silently, while an entry
   * of another type gives null after reportStatus logs its class.
   */
  public B2XaFileDescription getB2XaFileDescription(String name) {
    FileDescription fd = map.get(name);
    if (fd instanceof B2XaFileDescription) {
      return (B2XaFileDescription) fd;
    } else {
      reportStatus(name, fd);
      return null;
    }
  }

  public BomFileDescription getBomFileDescription(String name) {
    FileDescription fd = map.get(name);
    if (fd instanceof BomFileDescription) {
      return (BomFileDescription) fd;
    } else {
      reportStatus(name, fd);
      return null;
    }
  }

  public VocFileDescription getVocFileDescription(String name) {
    FileDescription fd = map.get(name);
    if (fd instanceof VocFileDescription) {
      return (VocFileDescription) fd;
    } else {
      reportStatus(name, fd);
      return null;
    }
  }

  public DepFileDescription getDepFileDescription(String name) {
    FileDescription fd = map.get(name);
    if (fd instanceof DepFileDescription) {
      return (DepFileDescription) fd;
    } else {
      reportStatus(name, fd);
      return null;
    }
  }

  public DopFileDescription getDopFileDescription(String name) {
    FileDescription fd = map.get(name);
    if (fd instanceof DopFileDescription) {
      return (DopFileDescription) fd;
    } else {
      reportStatus(name, fd);
      return null;
    }
  }

  public VarFileDescription getVarFileDescription(String name) {
    FileDescription fd = map.get(name);
    if (fd instanceof VarFileDescription) {
      return (VarFileDescription) fd;
    } else {
      reportStatus(name, fd);
      return null;
    }
  }

  public RflFileDescription getRflFileDescription(String name) {
    FileDescription fd = map.get(name);
    if (fd instanceof RflFileDescription) {
      return (RflFileDescription) fd;
    } else {
      reportStatus(name, fd);
      return null;
    }
  }

  /**
   * Gives the same result as getDotRuleProjectFile.
   */
  public DotRuleProjectFileDescription getDotRuleProjectFileDescription(String name) {
    FileDescription fd = map.get(name);
    if (fd instanceof DotRuleProjectFileDescription) {
      return (DotRuleProjectFileDescription) fd;
    } else {
      reportStatus(name, fd);
      return null;
    }
  }

  public DotRulePackageFileDescription getDotRulePackageFileDescription(String name) {
    FileDescription fd = map.get(name);
    if (fd instanceof DotRulePackageFileDescription) {
      return (DotRulePackageFileDescription) fd;
    } else {
      reportStatus(name, fd);
      return null;
    }
  }

  public BrlFileDescription getBrlFileDescription(String name) {
    FileDescription fd = map.get(name);
    if (fd instanceof BrlFileDescription) {
      return (BrlFileDescription) fd;
    } else {
      reportStatus(name, fd);
      return null;
    }
  }

  public DotRuleProjectFileDescription getDotRuleProjectFile(String name) {
    FileDescription fd = map.get(name);
    if (fd instanceof DotRuleProjectFileDescription) {
      return (DotRuleProjectFileDescription) fd;
    } else {
      reportStatus(name, fd);
      return null;
    }
  }

  public DotProjectFileDescription getDotProjectFileDescription(String name) {
    FileDescription fd = map.get(name);
    if (fd instanceof DotProjectFileDescription) {
      return (DotProjectFileDescription) fd;
    } else {
      reportStatus(name, fd);
      return null;
    }
  }

  /**
   * Logs only a type mismatch; a null entry means the name was absent, and nothing is logged.
   */
  private void reportStatus(String name, FileDescription fd) {

    if (fd != null) {
      CoreLogger.showError("Type Mismatch", name);
      CoreLogger.showError(" ClassName", fd.getClass().getName());
    }
  }

  /**
   * Replaces any description already stored under the same name.
   */
  public void addMetadata(String fileName, FileDescription df) {
    map.put(fileName, df);
  }

  public String getInitialContent(String name) {
    return mapInitial.get(name);
  }

  /**
   * The UUID is the text after the first '#', so "rules/a.dop#x1" gives "x1". Entries whose UUID
   * is null are skipped.
   */
  public DopFileDescription findDopFileDescriptionByHref(String href) {

    String uuid = StringUtils.substringAfter(href, "#");

    // Stops at the first entry in key order whose UUID matches: if it is not a DopFileDescription,
    // the search ends with null and a logged mismatch and looks no further.
    for (String key : map.keySet()) {
      FileDescription fd = map.get(key);
      if ((fd.getUUID() != null) && (fd.getUUID().equals(uuid))) {
        if (fd instanceof DopFileDescription) {
          return (DopFileDescription) fd;
        } else {
          CoreLogger.showError("FD Type Mismatch", href);
          return null;
        }
      }
    }
    return null;
  }
}
