/*
 * Wraps one lazily built xUtils DbManager behind static helpers that save, find, delete, count,
 * sum, page through and cache rows of bean classes. Every helper first calls getDbManager, which
 * on first use initializes xUtils with the application instance, opens the database with
 * write-ahead logging and adds a userid column to the two push tables on a schema upgrade. Each
 * helper catches its own exceptions, prints the stack trace and returns a fallback of false, null
 * or 0 instead of throwing. Callers must therefore check results rather than expect exceptions.
 */
package com.dalrazo.app.sales.utils;

import android.database.Cursor;

import com.dalrazo.app.sales.MyApplication;
import com.dalrazo.app.sales.bean.JsonCacheBean;
import com.dalrazo.app.sales.bean.PushBidBean;
import com.dalrazo.app.sales.bean.PushShareBean;
import com.dalrazo.app.sales.common.Urls;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.IOUtil;
import org.xutils.db.DbManagerImpl;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 本地数据库操作工具类
 */
public class MyDbUtils {
    // 单例
    private static volatile DbManager dbManager = null;

    // 不能new实例，只能通过调用静态方法获得dbManager
    private MyDbUtils() {
    }

    /**
     * Double-checked lazy creation: the volatile field is read without the lock first, then again
     * inside it, so two threads racing here build the manager only once. The lock is
     * DbManager.class, so it is shared with any other code that synchronizes on that class.
     */
    private static DbManager getDbManager() {
        if (dbManager == null) {
            synchronized (DbManager.class) {
                if (dbManager != null)
                    return dbManager;
                // xUtils has to be initialized with the application context before a DaoConfig is
                // used; its debug logging follows the test-server flag.
                x.Ext.init(MyApplication.getInstance());
                x.Ext.setDebug(Urls.isTestServer);
                // When an installed database has a lower version than this config, onUpgrade runs
                // before the manager is handed out.
                DbManager.DaoConfig config = new DbManager.DaoConfig()
                        .setDbName("dalrazo.db2")
                        .setDbVersion(3)
                        .setDbOpenListener(new DbManager.DbOpenListener() {
                            @Override
                            public void onDbOpened(DbManager db) {
                                // 开启WAL
                                db.getDatabase().enableWriteAheadLogging();
                            }
                        })
                        .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                            @Override
                            public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                                // The upgrade runs the same two steps whatever oldVersion is. Each
                                // column is added in its own try, so a failure on one table still
                                // lets the other be attempted.
                                try {
                                    db.addColumn(PushShareBean.class, "userid");
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    db.addColumn(PushBidBean.class, "userid");
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                dbManager = DbManagerImpl.getInstance(config);
            }
        }
        return dbManager;
    }

    /**
     * 保存对象到数据库
     *
     * @param object 保存的对象
     * @return 是否保存成功
     */
    public static boolean saveOrUpdate(Object object) {
        try {
            // Inserts or replaces by the bean's id. Any failure, including one while opening the
            // database, yields false.
            getDbManager().saveOrUpdate(object);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 根据id查询对象
     *
     * @param clazz 作用的表
     * @param id    id列的值
     * @return 查询到的对象
     */
    public static Object findById2(Class<?> clazz, String id) {
        // Same lookup as findById, but untyped and with a String id. Null comes back both when no
        // row matches and when the query fails, so a caller can't tell the two apart.
        Object result = null;
        try {
            result = getDbManager().findById(clazz, id);
            // String concatenation logs "null" when nothing matched; the line is only written on
            // the test server.
            MyLog.logInfo("PushById", result + "");
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据id查询对象
     *
     * @param clazz 作用的表
     * @param id    id列的值
     * @return 查询到的对象
     */
    public static <T> T findById(Class<T> clazz, Object id) {
        T result = null;
        try {
            // The generic type ties the result to clazz, so callers need no cast. As above, null
            // means either no row or an error.
            result = getDbManager().findById(clazz, id);
            MyLog.logInfo("PushById", result + "");
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据id删除对象
     *
     * @param clazz 作用的表
     * @param id    id列的值
     */
    public static void deleteById(Class<?> clazz, Object id) {
        try {
            // Failures are swallowed and nothing is returned, so a caller can't tell whether a row
            // was removed.
            getDbManager().deleteById(clazz, id);
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 求指定列的总和, 出错或无数据时返回0
    public static int sum(Class<?> clazz, String name) {
        // Null arguments return 0, the same value as an empty table or a failed query.
        if (clazz == null || name == null) {
            return 0;
        }

        int result = 0;
        try {
            // The table name is built from the class's full name with dots turned into
            // underscores; for example, a.b.Order becomes a_b_Order. The column name is spliced
            // into the SQL as given. "as total" aliases the table, not the sum, so the result
            // column is looked up below by the literal expression text.
            String sql = "SELECT sum(" + name + ") FROM " + clazz.getName().replace(".", "_") + " as total";
            MyLog.logInfo("SumColumn", sql);
            Cursor cursor = getDbManager().execQuery(sql);
            if (cursor != null) {
                try {
                    // Only the first row is read, and getInt reads the sum as an int.
                    if (cursor.moveToNext()) {
                        result = cursor.getInt(cursor.getColumnIndex("sum(" + name + ")"));
                    }
                } catch (Throwable e) {
                    // Re-wrapping sends cursor errors to the DbException catch below; the finally
                    // closes the cursor before that catch runs.
                    throw new DbException(e);
                } finally {
                    IOUtil.closeQuietly(cursor);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 查询指定field_name为field_value的总数量
     */

    public static int count(Class<?> clazz, String field_name, Object field_value) {
        List<?> list = null;
        try {
            // Counts by loading every matching row and taking the list size, so the cost grows
            // with the number of matches. 0 covers both no match and an error.
            list = getDbManager().selector(clazz).where(WhereBuilder.b(field_name, "=", field_value)).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list != null ? list.size() : 0;
    }

    /**
     * 查询指定字段包含该值的所有记录
     */
    public static List<?> findByColumn(Class<?> clazz, String field_name, Object field_value) {
        List<?> list = null;
        try {
            // Substring match: the value is wrapped in % on both sides, so "ab" matches "xaby". A
            // null value becomes the pattern %null%. Returns null, not an empty list, on error.
            list = getDbManager().selector(clazz).where(WhereBuilder.b(field_name, "LIKE", "%" + field_value + "%")).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    public static List<?> findList(Class<?> clazz, String orderby, int offset) {
        List<?> list = null;
        try {
            // Pages 20 rows at a time, ordered descending by the given column (the true argument
            // means descending). offset is a row count, so page n uses offset 20*n.
            list = getDbManager().selector(clazz).orderBy(orderby, true).
                    limit(20).offset(offset).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    public static String getCache(String key) {
        String result = null;
        try {
            // Reads the string stored under key as the row id. Any failure, including a lookup
            // that finds no row, is caught and leaves null.
            JsonCacheBean bean = getDbManager().findById(JsonCacheBean.class, key);
            result = bean.getCacheData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean saveCache(String key, String value) {
        boolean result = false;
        try {
            // A null value is not stored and reports false. The key is the row id, so saving again
            // under the same key replaces the earlier data.
            if (value != null) {
                JsonCacheBean jsonCacheBean = new JsonCacheBean();
                jsonCacheBean.setId(key);
                jsonCacheBean.setCacheData(value);
                getDbManager().saveOrUpdate(jsonCacheBean);
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
