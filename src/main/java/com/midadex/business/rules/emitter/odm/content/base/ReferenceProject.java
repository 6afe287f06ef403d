/*
 * Holds the file descriptions of one project, keyed by name in sorted order, as collected by
 * ODMEmitterBaseMethods.getProjectMap; the project name is set separately and stays null until
 * setProjectName runs.
 */
package com.midadex.business.rules.emitter.odm.content.base;

import com.google.gson.annotations.Expose;

import java.util.Map;
import java.util.TreeMap;

public class ReferenceProject {

  @Expose
  private final Map<String, FileDescription> map = new TreeMap<>();

  @Expose
  private String projectName;

  public void addFileDescription(String name, FileDescription fd) {
    map.put(name, fd);
  }

  public boolean hasFiles() {
    return !map.isEmpty();
  }

  public Map<String, FileDescription> getMap() {
    return map;
  }

  public void setProjectName(String projectName) {
    this.projectName = projectName;
  }

  public String getProjectName() {
    return projectName;
  }
}
