// A small working replacement of xUtils' DbManager: a local SQLite store of annotated beans.
package org.xutils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.xutils.db.Selector;
import org.xutils.ex.DbException;

public interface DbManager {
    SQLiteDatabase getDatabase();

    void addColumn(Class<?> entityType, String column) throws DbException;

    void saveOrUpdate(Object entity) throws DbException;

    <T> T findById(Class<T> entityType, Object idValue) throws DbException;

    void deleteById(Class<?> entityType, Object idValue) throws DbException;

    Cursor execQuery(String sql) throws DbException;

    <T> Selector<T> selector(Class<T> entityType) throws DbException;

    interface DbOpenListener {
        void onDbOpened(DbManager db);
    }

    interface DbUpgradeListener {
        void onUpgrade(DbManager db, int oldVersion, int newVersion);
    }

    class DaoConfig {
        /**
         * Starts null here, while xUtils' DaoConfig defaults the name to xUtils.db.
         */
        private String dbName;
        private int dbVersion = 1;
        private DbOpenListener dbOpenListener;
        private DbUpgradeListener dbUpgradeListener;

        public DaoConfig setDbName(String dbName) {
            this.dbName = dbName;
            return this;
        }

        public DaoConfig setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
            return this;
        }

        public DaoConfig setDbOpenListener(DbOpenListener dbOpenListener) {
            this.dbOpenListener = dbOpenListener;
            return this;
        }

        public DaoConfig setDbUpgradeListener(DbUpgradeListener dbUpgradeListener) {
            this.dbUpgradeListener = dbUpgradeListener;
            return this;
        }

        public String getDbName() {
            return dbName;
        }

        public int getDbVersion() {
            return dbVersion;
        }

        public DbOpenListener getDbOpenListener() {
            return dbOpenListener;
        }

        public DbUpgradeListener getDbUpgradeListener() {
            return dbUpgradeListener;
        }
    }
}
