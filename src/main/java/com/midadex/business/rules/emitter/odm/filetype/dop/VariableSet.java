/*
 * Holds the href of a variable set that a variable references; DopFileDescription remaps it and
 * emitDop writes it as a variableSet element.
 */
package com.midadex.business.rules.emitter.odm.filetype.dop;

import com.google.gson.annotations.Expose;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlTable;

public class VariableSet {

  @Expose
  private String href;

  public void generateHtml(HtmlRoot html, HtmlTable table) {
    table.addNameValuePair("href", href);
  }

  public void setHref(String href) {
    this.href = href;
  }

  public String getHref() {
    return href;
  }

}
