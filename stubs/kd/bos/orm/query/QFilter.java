/*
 * Stand-in of the host platform: one condition of a query, "=", "!=" or "in", tested here on the
 * records of the in-memory store. A dotted property follows a reference, and matches when any row
 * of an entry collection on its way matches.
 */
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public boolean test(DynamicObject row) {
        return matches(row, property.split("\\."), 0);
    }

    private boolean matches(Object node, String[] path, int depth) {
        if (node instanceof Collection) {
            for (Object item : (Collection<?>) node) {
                if (matches(item, path, depth)) {
                    return true;
                }
            }
            return false;
        }
        if (depth == path.length) {
            return compare(node);
        }
        Object next = node == null ? null : ((DynamicObject) node).get(path[depth]);
        return matches(next, path, depth + 1);
    }

    private boolean compare(Object fieldValue) {
        switch (cp) {
            case "=":
                return same(fieldValue, value);
            case "!=":
                return !same(fieldValue, value);
            case "in":
                for (Object item : (Collection<?>) value) {
                    if (same(fieldValue, item)) {
                        return true;
                    }
                }
                return false;
            default:
                throw new IllegalArgumentException("unsupported compare type: " + cp);
        }
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString())) == 0;
        }
        return Objects.equals(a, b);
    }
}
