/*
 * Contract for parsers that read a source stream into a FileDescription.
 */
package com.midadex.business.rules.emitter.odm.content.base;

import java.io.InputStream;

public interface IODMEmitter {

  public FileDescription extractMetaData(String sourcePath, InputStream is);

}
