/*
 * Groups one description of each file type involved in emitting a rule. Each slot starts null and
 * is filled only through its setter. The @Expose marks let a Gson instance that requires the
 * annotation serialize every slot. Several accessors are aliases over the same field, so a value
 * written through one name is read back through the other.
 */
package com.midadex.business.rules.emitter.odm.content.base;

import com.google.gson.annotations.Expose;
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

public class RuleEmissionContent {

  /**
   * Each slot holds at most one description of its type; setting it again replaces the earlier
   * one.
   */
  @Expose
  private BrlFileDescription brlFile;

  @Expose
  private DopFileDescription dopFile;

  @Expose
  private VarFileDescription varFile;

  @Expose
  private RflFileDescription rflFile;

  @Expose
  private DepFileDescription depFile;

  /**
   * Written by both setDotRulePackageFile and setDotRulePackageRule, and read by both
   * getDotRulePackageFile and getDotRulePackage.
   */
  @Expose
  private DotRulePackageFileDescription dotRulePackageFile;

  @Expose
  private DotRuleProjectFileDescription dotRuleProjectFile;

  /**
   * Written by both setProjectFile and setDotProjectFile.
   */
  @Expose
  private DotProjectFileDescription dotProjectFile;

  @Expose
  private BomFileDescription bomFile;

  @Expose
  private VocFileDescription vocFile;

  @Expose
  private B2XaFileDescription b2XaFile;

  /**
   * Getters return the stored reference itself, or null when no setter has run for that slot.
   */
  public DotProjectFileDescription getDotProjectFile() {
    return dotProjectFile;
  }

  public DotRulePackageFileDescription getDotRulePackageFile() {
    return dotRulePackageFile;
  }

  public void setDotRulePackageFile(DotRulePackageFileDescription dotRulePackageFile) {
    this.dotRulePackageFile = dotRulePackageFile;
  }

  public DotRuleProjectFileDescription getDotRuleProjectFile() {
    return dotRuleProjectFile;
  }

  public void setDotRuleProjectFile(DotRuleProjectFileDescription dotRuleProjectDot) {
    this.dotRuleProjectFile = dotRuleProjectDot;
  }

  public RflFileDescription getRflFile() {
    return rflFile;
  }

  public void setRflFile(RflFileDescription rflFile) {
    this.rflFile = rflFile;
  }

  /**
   * Alias of getDotRulePackageFile: it returns the same field.
   */
  public DotRulePackageFileDescription getDotRulePackage() {
    return dotRulePackageFile;
  }

  public DepFileDescription getDepFile() {
    return depFile;
  }

  public BrlFileDescription getBrlFile() {
    return brlFile;
  }

  public void setBrlFile(BrlFileDescription brlFile) {
    this.brlFile = brlFile;
  }

  public void setDepFile(DepFileDescription depFile) {
    this.depFile = depFile;
  }

  public VarFileDescription getVarFile() {
    return varFile;
  }

  public DopFileDescription getDopFile() {
    return dopFile;
  }

  public void setDopFile(DopFileDescription dopFile) {
    this.dopFile = dopFile;
  }

  /**
   * Alias of setDotRulePackageFile; whichever of the two runs last decides the stored value.
   */
  public void setDotRulePackageRule(DotRulePackageFileDescription dotRulePackageRule) {
    this.dotRulePackageFile = dotRulePackageRule;
  }

  public void setVarFile(VarFileDescription varFile) {
    this.varFile = varFile;
  }

  /**
   * Alias of setDotProjectFile; both write the same field.
   */
  public void setProjectFile(DotProjectFileDescription dotProjectFile) {
    this.dotProjectFile = dotProjectFile;
  }

  public BomFileDescription getBomFile() {
    return bomFile;
  }

  public void setDotProjectFile(DotProjectFileDescription dotProjectFile) {
    this.dotProjectFile = dotProjectFile;
  }

  public void setBomFile(BomFileDescription bomFile) {
    this.bomFile = bomFile;
  }

  public VocFileDescription getVocFile() {
    return vocFile;
  }

  public void setVocFile(VocFileDescription vocFile) {
    this.vocFile = vocFile;
  }

  public B2XaFileDescription getB2XaFile() {
    return b2XaFile;
  }

  public void setB2XaFile(B2XaFileDescription b2xa) {
    this.b2XaFile = b2xa;
  }

}
