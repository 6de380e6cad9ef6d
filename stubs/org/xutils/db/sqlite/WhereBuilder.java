// A small working replacement of xUtils' WhereBuilder: one "column op ?" condition with its value.
package org.xutils.db.sqlite;

public class WhereBuilder {
    private final String sql;
    private final String arg;

    private WhereBuilder(String sql, String arg) {
        this.sql = sql;
        this.arg = arg;
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder("\"" + columnName + "\" " + op + " ?", String.valueOf(value));
    }

    public String getSql() {
        return sql;
    }

    public String getArg() {
        return arg;
    }
}
