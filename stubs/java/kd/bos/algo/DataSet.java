// Stand-in for the Kingdee Cosmic (金蝶云苍穹) platform, written for this project: not the platform itself.
package kd.bos.algo;

import java.util.Iterator;

import kd.bos.dataentity.entity.DynamicObjectCollection;

/** The rows of a query, read once. */
public class DataSet implements Iterable<Row>, AutoCloseable {

    private final DynamicObjectCollection rows;

    public DataSet(DynamicObjectCollection rows) {
        this.rows = rows;
    }

    @Override
    public Iterator<Row> iterator() {
        return rows.stream().map(Row::new).iterator();
    }

    @Override
    public void close() {
        rows.clear();
    }
}
