// Stand-in for the Kingdee Cosmic (金蝶云苍穹) platform, written for this project: not the platform itself.
package kd.bos.algo;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;

/** One row of a DataSet; a column it lacks is refused, an empty one gives null. */
public class Row {

    private final DynamicObject row;

    public Row(DynamicObject row) {
        this.row = row;
    }

    public String getString(String column) {
        return row.getString(column);
    }

    public Long getLong(String column) {
        Object value = row.get(column);
        return value == null ? null : ((Number) value).longValue();
    }

    public Integer getInteger(String column) {
        Object value = row.get(column);
        return value == null ? null : ((Number) value).intValue();
    }

    public Boolean getBoolean(String column) {
        return (Boolean) row.get(column);
    }

    public Date getDate(String column) {
        return (Date) row.get(column);
    }
}
