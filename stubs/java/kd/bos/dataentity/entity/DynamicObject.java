// Stand-in for the Kingdee Cosmic (金蝶云苍穹) platform, written for this project: not the platform itself.
package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * An object of an entity type. A name the type lacks is refused; an entry is a DynamicObjectCollection;
 * a reference takes the referenced object or its id, and gives back the referenced object.
 */
public class DynamicObject {

    private final DynamicObjectType type;
    private final Map<String, Object> values = new HashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
        for (IDataEntityProperty property : type.getProperties().values()) {
            if (property instanceof EntryProp) {
                values.put(property.getName(), new DynamicObjectCollection());
            }
        }
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public boolean containsProperty(String name) {
        return type.getProperty(name) != null;
    }

    public Object get(String name) {
        IDataEntityProperty property = property(name);
        Object value = values.get(name);
        if (value != null && !(value instanceof DynamicObject) && property instanceof BasedataProp) {
            DynamicObject ref = BusinessDataServiceHelper.loadSingleFromCache(value,
                ((BasedataProp) property).getBaseEntityId());
            if (ref != null) {
                values.put(name, ref);
            }
            return ref;
        }
        return value;
    }

    public void set(String name, Object value) {
        property(name);
        values.put(name, value);
    }

    public Object getPkValue() {
        return values.get("id");
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public long getLong(String name) {
        Object value = get(name);
        return value == null ? 0L : ((Number) value).longValue();
    }

    public boolean getBoolean(String name) {
        return Boolean.TRUE.equals(get(name));
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public ILocaleString getLocaleString(String name) {
        Object value = get(name);
        return value instanceof String ? new LocaleString((String) value) : (ILocaleString) value;
    }

    private IDataEntityProperty property(String name) {
        IDataEntityProperty property = type.getProperty(name);
        if (property == null) {
            throw new IllegalArgumentException("entity " + type.getName() + " has no property " + name);
        }
        return property;
    }
}
