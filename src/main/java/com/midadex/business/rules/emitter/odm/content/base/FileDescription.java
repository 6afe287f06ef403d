package com.midadex.business.rules.emitter.odm.content.base;

import com.google.gson.annotations.Expose;
import com.midadex.business.rules.emitter.odm.generated.ODMTestVariables;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlTable;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.schema.NameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class FileDescription implements ODMTestVariables, CoreConstants {

  @Expose
  private String uuid;

  @Expose
  private String filePath;

  @Expose
  private String fileName;

  @Expose
  private String fileNameWithoutExtension;
  private String filePathWithoutProjectRoot;

  @Expose
  private final List<NameValuePair<String, String>> namespaces = new ArrayList<>();

  /**
   * The first URI recorded for a prefix is kept. A later, different URI for the same prefix is
   * only logged and never replaces it, and repeats are not added.
   */
  public void addNamespace(String attrName, String attrValue) {
    for (NameValuePair<String, String> namespace : namespaces) {
      if (namespace.getName().equals(attrName)) {
        if (!namespace.getValue().equals(attrValue)) {
          CoreLogger.showError("Namespace URI Change", attrValue);
        }
        return;
      }
    }
    namespaces.add(new NameValuePair<String, String>(attrName, attrValue));
  }

  /**
   * A null path or name becomes "UNKNOWN", so the derived fields below never see null. Example:
   * name "a.b.brl" gives "a.b", and path "proj/rules/a.brl" gives "rules/a.brl".
   */
  public FileDescription(String filePath, String fileName, String uuid) {
    if (filePath != null) {
      this.filePath = filePath;
    } else {
      this.filePath = "UNKNOWN";
    }
    if (fileName != null) {
      this.fileName = fileName;
    } else {
      this.fileName = "UNKNOWN";
    }
    if (this.fileName.contains(".")) {
      this.fileNameWithoutExtension = StringUtils.substringBeforeLast(this.fileName, ".");
    } else {
      this.fileNameWithoutExtension = this.fileName;
    }
    // Only the first segment, up to the first slash, is dropped.
    if (this.filePath.contains("/")) {
      filePathWithoutProjectRoot = StringUtils.substringAfter(this.filePath, "/");
    } else {
      filePathWithoutProjectRoot = this.filePath;
    }
    this.uuid = uuid;
  }

  public String getUUID() {
    return uuid;
  }

  public String getFilePath() {
    return filePath;
  }

  public String getFileName() {
    return fileName;
  }

  public String getFileNameWithoutExtension() {
    return fileNameWithoutExtension;
  }

  public String getFilePathWithoutProjectRoot() {
    return filePathWithoutProjectRoot;
  }

  public List<NameValuePair<String, String>> getNamespaces() {
    return namespaces;
  }

  public void generateHtml(HtmlRoot html, HtmlTable table) {
    table.addNameValuePair("filePath", filePath);
    table.addNameValuePair("fileName", fileName);
    table.addNameValuePair("uuid", uuid);
  }

  /**
   * The path and the UUID are replaced before modifyOtherNameAndUUID runs. Either lookup gives null
   * when the mapper holds no entry for the old value.
   */
  public void modifyNameAndUUID(ProjectMapper pm) {
    String uuidExisting = uuid;
    String uuidNew = pm.getNewUUID(uuidExisting);

    String filePathExisting = filePath;
    String filePathNew = pm.getNewFilePath(filePathExisting);
    this.filePath = filePathNew;

    this.uuid = uuidNew;

    modifyOtherNameAndUUID(pm);
  }

  /**
   * Subclasses may extend this. The base version renames a name that is a mapped project name, as
   * the name of a .project or .ruleproject is, and then the name doubles as the name without
   * extension.
   */
  protected void modifyOtherNameAndUUID(ProjectMapper pm) {
    String newFileName = pm.getNewProjectName(fileName);
    if (newFileName != null) {
      // The name is a project name: rename it as its project
      this.fileName = newFileName;
      this.fileNameWithoutExtension = newFileName;
      this.filePathWithoutProjectRoot = "";
    }
  }

}
