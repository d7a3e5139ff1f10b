// Stand-in for the Kingdee Cosmic (金蝶云苍穹) platform, written for this project: not the platform itself.
package kd.bos.servicehelper.basedata;

import kd.bos.orm.query.QFilter;

/** Which base data an org may use; the stand-in keeps the base data the org created. */
public class BaseDataServiceHelper {

    public static QFilter getBaseDataFilter(String entityName, Long orgId) {
        return new QFilter("createorg", "=", orgId);
    }
}
