package com.midadex.business.rules.emitter.odm.generated;

import java.util.HashSet;
import java.util.Set;

import com.midadex.business.rules.emitter.odm.content.base.ODMEmitterBaseMethods;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;

public class ODMEmitterBase extends ODMEmitterBaseMethods implements ODMTestVariables {

    private static final ODMEmitterBase _this = new ODMEmitterBase();

    private ODMEmitterBase() {
    }

    public static final ODMEmitterBase getInstance() {
        if (_this.map.isEmpty()) {
            _this.buildMap();
        }
        return _this;
    }

    public void buildMap() {

        for (String fileName : getFilesToGenerate()) {
            if (!mapInitial.containsKey(fileName)) {
                CoreLogger.println("MISSING:" + fileName);
            }
        }

    }


    public String getJson() {
        return GsonHelper.toJsonFormatted(this);
    }

    public static Set<String> getFilesToGenerate() {

        final Set<String> files = new HashSet<>();


        return files;

    }

}
