/*
 * Immutable pair for a query. Each ? in where binds to the args entry at the same position, so the
 * array needs one value per ?. The array is kept by reference, not copied.
 */
package com.mirobex.mqttsmart.bean.results;

/**
 * A SQL where clause with its ? arguments.
 */
public class SelectCondition {
    private final String where;
    private final String[] args;

    public SelectCondition(String where, String[] args) {
        this.where = where;
        this.args = args;
    }

    public String getWhere() {
        return where;
    }

    public String[] getArgs() {
        return args;
    }
}
