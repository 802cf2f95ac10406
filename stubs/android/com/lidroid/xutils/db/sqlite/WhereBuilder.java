// Stands in for xUtils 2 (com.lidroid.xutils, not served): a WHERE clause of "column op value" terms joined by AND;
// "in" takes an array or collection; values go to SQLite as bound arguments.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class WhereBuilder {
    private final StringBuilder sql = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder().and(column, op, value);
    }

    /**
     * This is package-private here, so outside this package terms can only be chained through
     * Selector; xUtils's WhereBuilder.and is public, and it also has or.
     */
    WhereBuilder and(String column, String op, Object value) {
        if (sql.length() > 0) sql.append(" AND ");
        sql.append('"').append(column).append("\" ");
        if ("in".equalsIgnoreCase(op.trim())) {
            Collection<?> items = value instanceof Object[] ? Arrays.asList((Object[]) value) : (Collection<?>) value;
            StringBuilder marks = new StringBuilder();
            for (Object item : items) {
                marks.append(marks.length() == 0 ? "?" : ",?");
                args.add(arg(item));
            }
            sql.append("IN (").append(marks).append(')');
        } else if (value == null) {
            sql.append("=".equals(op.trim()) ? "IS NULL" : "IS NOT NULL");
        } else {
            sql.append(op).append(" ?");
            args.add(arg(value));
        }
        return this;
    }

    WhereBuilder and(WhereBuilder where) {
        if (sql.length() > 0) sql.append(" AND ");
        sql.append('(').append(where.sql).append(')');
        args.addAll(where.args);
        return this;
    }

    /** The clause text with "?" for each value. */
    public String getSql() {
        return sql.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }

    private static String arg(Object value) {
        if (value instanceof Boolean) return (Boolean) value ? "1" : "0";
        return String.valueOf(value);
    }
}
