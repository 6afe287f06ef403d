/*
 * Holds a dop's extractor, namely its name and the href of its query, which are read from the
 * extractor element and written back by emitDop.
 */
package com.midadex.business.rules.emitter.odm.filetype.dop;

import com.google.gson.annotations.Expose;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlTable;

public class Extractor {

  @Expose
  private String name;

  @Expose
  private String queryHref;

  /**
   * Adds only these two rows; emitDop writes no query element while queryHref is null.
   */
  public void generateHtml(HtmlRoot html, HtmlTable table) {
    table.addNameValuePair("name", name);
    table.addNameValuePair("queryHref", queryHref);
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setQueryHref(String queryHref) {
    this.queryHref = queryHref;
  }

  public String getQueryHref() {
    return queryHref;
  }
}
