// Stand-in for the Kingdee Cosmic (金蝶云苍穹) platform, written for this project: not the platform itself.
package kd.bos.servicehelper.parameter;

import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.param.AppParam;

/** App parameters by app and org. */
public class SystemParamServiceHelper {

    private static final Map<String, Map<String, Object>> PARAMS = new HashMap<>();

    /** Holds the parameters of an app for an org. */
    public static void saveAppParameter(String appId, Long orgId, Map<String, Object> params) {
        PARAMS.put(appId + "/" + orgId, new HashMap<>(params));
    }

    /** The parameters held for the app and org of appParam; none gives an empty map. */
    public static Map<String, Object> loadAppParameterFromCache(AppParam appParam) {
        return new HashMap<>(PARAMS.getOrDefault(appParam.getAppId() + "/" + appParam.getOrgId(), new HashMap<>()));
    }
}
