/*
 * Re-parses stored content: load fetches the initial text kept under a name in the shared
 * ODMEmitterBase instance and feeds it as a stream to the given emitter. A missing name is only
 * logged.
 */
package com.midadex.business.rules.emitter.odm.content.base;

import com.midadex.business.rules.emitter.odm.generated.ODMEmitterBase;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.StreamUtilities;

public class ODMTestContent {

  public <T extends IODMEmitter> void load(T emitter, String name) {
    ODMEmitterBase odmBase = ODMEmitterBase.getInstance();
    String initialContent = odmBase.getInitialContent(name);

    if (initialContent != null) {
      emitter.extractMetaData(name, StreamUtilities.stringToInputStream(initialContent));
    } else {
      CoreLogger.showError("Entry not in map", name);
    }
  }

}
