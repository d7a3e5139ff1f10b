// Stand-in for the product-data app's MaterialQueryHelper (金蝶云苍穹, kd.bd.mpdm), written for this project.
package kd.bd.mpdm.common.query.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/** Loads materials. */
public class MaterialQueryHelper {

    public static DynamicObject getDataCacheByID(Object id) {
        return BusinessDataServiceHelper.loadSingleFromCache(id, "bd_material");
    }
}
