// Stand-in for the Kingdee Cosmic (金蝶云苍穹) platform's product-data app (kd.bd.mpdm), written for this project: not the app itself.
package kd.bd.mpdm.common.query.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/** Loads materials. */
public class MaterialQueryHelper {

    public static DynamicObject getDataCacheByID(Object id) {
        return BusinessDataServiceHelper.loadSingleFromCache(id, "bd_material");
    }
}
