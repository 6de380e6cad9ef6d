// A small working replacement of xUtils' Selector: a SELECT on one bean table.
package org.xutils.db;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

import java.util.List;

public final class Selector<T> {
    private final DbManagerImpl db;
    private final Class<T> entityType;
    private final String table;
    private WhereBuilder where;
    private String orderBy;
    private int limit = -1;
    private int offset;

    Selector(DbManagerImpl db, Class<T> entityType, String table) {
        this.db = db;
        this.entityType = entityType;
        this.table = table;
    }

    public Selector<T> where(WhereBuilder where) {
        this.where = where;
        return this;
    }

    public Selector<T> orderBy(String columnName, boolean desc) {
        // A later call replaces this ordering, whereas xUtils keeps each orderBy call as a further
        // sort key.
        orderBy = "\"" + columnName + "\"" + (desc ? " DESC" : " ASC");
        return this;
    }

    public Selector<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Selector<T> offset(int offset) {
        this.offset = offset;
        return this;
    }

    public List<T> findAll() throws DbException {
        StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(table).append('"');
        if (where != null) {
            sql.append(" WHERE ").append(where.getSql());
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        sql.append(" LIMIT ").append(limit).append(" OFFSET ").append(offset);
        return db.read(entityType, db.query(sql.toString(), where == null ? null : new String[]{where.getArg()}));
    }
}
