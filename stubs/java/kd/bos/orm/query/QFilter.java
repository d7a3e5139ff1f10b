// Stand-in for the Kingdee Cosmic (金蝶云苍穹) platform, written for this project: not the platform itself.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

import kd.bos.dataentity.entity.DynamicObject;

/** A condition on a property path: =, <>, >, >=, <, <=, in, not in, like; and-ed with others. */
public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    /** The property paths of this filter and of those and-ed with it. */
    public List<String> getProperties() {
        List<String> properties = new ArrayList<>();
        properties.add(property);
        for (QFilter filter : ands) {
            properties.addAll(filter.getProperties());
        }
        return properties;
    }

    /** Whether the filter holds where each property path has the value that values gives. */
    public boolean test(Function<String, Object> values) {
        // This stub evaluates the filter in memory; the platform turns the filter into SQL that
        // the database runs.
        for (QFilter filter : ands) {
            if (!filter.test(values)) {
                return false;
            }
        }
        Object left = values.apply(property);
        if (left == null) {
            return false;
        }
        switch (cp) {
            case "in":
            case "not in":
                boolean found = ((Collection<?>) value).stream().anyMatch(v -> compare(left, v) == 0);
                return found == "in".equals(cp);
            case "like":
                String regex = ("\\Q" + value + "\\E").replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q");
                return left.toString().matches(regex);
            default:
                if (value == null) {
                    return false;
                }
                int c = compare(left, value);
                switch (cp) {
                    case "=": return c == 0;
                    case "<>": return c != 0;
                    case ">": return c > 0;
                    case ">=": return c >= 0;
                    case "<": return c < 0;
                    case "<=": return c <= 0;
                    default: throw new UnsupportedOperationException("operator " + cp);
                }
        }
    }

    /** Orders values as a database would: a reference by its id, numbers by value, null first. */
    public static int compare(Object a, Object b) {
        a = a instanceof DynamicObject ? ((DynamicObject) a).getPkValue() : a;
        b = b instanceof DynamicObject ? ((DynamicObject) b).getPkValue() : b;
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
        }
        if (a instanceof Date && b instanceof Date) {
            return ((Date) a).compareTo((Date) b);
        }
        return a.toString().compareTo(b.toString());
    }
}
