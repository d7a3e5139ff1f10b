// Stand-in for the Kingdee Cosmic (金蝶云苍穹) platform, written for this project: not the platform itself.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.ORM;

/** Runs an operation on objects; the stand-in has the save operation. */
public class OperationServiceHelper {

    public static OperationResult executeOperate(String operationKey, String entityNumber,
        DynamicObject[] dataEntities, OperateOption option) {
        // Only save runs here; the platform runs any operation the entity defines.
        if (!"save".equals(operationKey)) {
            throw new UnsupportedOperationException("operation " + operationKey);
        }
        OperationResult result = new OperationResult();
        for (DynamicObject object : dataEntities) {
            String error = ORM.create().save(object);
            if (error == null) {
                result.getSuccessPkIds().add(object.getPkValue());
            } else {
                result.getAllErrorOrValidateInfo().add(() -> error);
            }
        }
        return result;
    }
}
