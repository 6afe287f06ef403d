/*
 * Records old-to-new renames of files, UUIDs and projects, each registered through
 * modifyNameAndUUID, and answers the lookups that FileDescription.modifyNameAndUUID uses to
 * rewrite a description. Registration has to come before those lookups; a key that was never
 * registered gives null.
 */
package com.midadex.business.rules.emitter.odm.content.base;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class ProjectMapper {

  private final Map<String, String> mapNewProject = new HashMap<>();
  private final Map<String, String> mapProject = new HashMap<>();
  private final Map<String, String> mapUUID = new HashMap<>();
  private final Map<String, String> mapFilePath = new HashMap<>();
  private final Map<String, String> mapFilePathByUUID = new HashMap<>();
  private final Set<String> existingProjectNames = new HashSet<>();

  public void modifyNameAndUUID(String existingName, String newName, String existingUUID, String newUUID) {
    // The new name maps to its new UUID, and the existing name to the new name.
    mapNewProject.put(newName, newUUID);
    mapFilePath.put(existingName, newName);
    mapUUID.put(existingUUID, newUUID);
    // Both the old and the new UUID resolve, each to the path paired with it.
    mapFilePathByUUID.put(existingUUID, existingName);
    mapFilePathByUUID.put(newUUID, newName);

    // A project name is the text before the first '/': renaming "Old/rules/a.brl" to
    // "New/rules/a.brl" records "Old" to "New", and a later call for the same old project
    // overwrites it.
    String existingProjectName = StringUtils.substringBefore(existingName, "/");
    String newProjectName = StringUtils.substringBefore(newName, "/");

    mapProject.put(existingProjectName, newProjectName);
    existingProjectNames.add(existingProjectName);
  }

  public String getNewUUID(String uuidExisting) {
    return mapUUID.get(uuidExisting);
  }

  public String getNewFilePath(String filePathExisting) {
    return mapFilePath.get(filePathExisting);
  }

  public String getNewFilePathFromUUID(String uuid) {
    return mapFilePathByUUID.get(uuid);
  }

  public Set<String> getProjectNames() {
    return existingProjectNames;
  }

  public String getNewProjectName(String project) {
    return mapProject.get(project);
  }
}
