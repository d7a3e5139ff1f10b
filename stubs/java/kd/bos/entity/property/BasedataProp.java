// Stand-in for the Kingdee Cosmic (金蝶云苍穹) platform, written for this project: not the platform itself.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.orm.ORM;

/** A reference to base data: holds the referenced object, or its id. */
public class BasedataProp extends DynamicProperty {

    private String baseEntityId;

    public String getBaseEntityId() {
        return baseEntityId;
    }

    public void setBaseEntityId(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }

    /** The type of the referenced entity. */
    public DynamicObjectType getComplexType() {
        return ORM.create().getDataEntityType(baseEntityId);
    }

    /** Whether both properties reference the same base data. */
    public boolean isFromSampleMaster(BasedataProp other) {
        return baseEntityId != null && baseEntityId.equals(other.getBaseEntityId());
    }
}
