/*
 * Implements DbAccess on top of ORMLite Daos fetched from the DbManager singleton, one fetch per
 * operation. save, saveAll, update, delete, deleteById, exists, updateColumn and the field and
 * all-row queries catch any exception, print it and close the DbManager, so the next getDao
 * reopens the helper with an empty Dao cache. They then return false, -1 or null depending on the
 * method. The prepared-statement methods query, update, delete, tableExists and count let
 * SQLException propagate without closing anything, and queryByParams and updateColumn build their
 * statements with ORMLite builders before handing them to those methods.
 */
package com.baidu.duer.libcore.module.db;

import android.util.Log;

import com.baidu.duer.libcore.util.ConsoleLog;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.PreparedUpdate;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 数据库基本操作，基于OrmLite实现
 *
 * @param <T> 实体类型
 */
public class DbAction<T extends IEntity> implements DbAccess<T> {

    /**
     * Bound once to the singleton; DbManager.init must have run before a Dao is requested, since
     * getDao returns null otherwise.
     */
    DbManager dbManager;

    public DbAction() {
        dbManager = DbManager.getInstance();
    }

    @Override
    public boolean save(T t) {
        // The Dao is chosen by the entity's runtime class, which must be registered in DbConfig or
        // DbManager throws an Error.
        Dao dao = getDao(t.getClass());
        int result = 0;
        try {
            result = dao.create(t);
        } catch (Exception e) {
            e.printStackTrace();
            if (dbManager != null) {
                dbManager.close();
            }
            Log.e("DBAction", "save---dbHelper.close();");
            return false;
        }
        // create returns the number of rows inserted; only exactly one counts as success.
        return result == 1;
    }

    @Override
    public int saveAll(List<T> ts) {
        // Null or empty input returns -1 without touching the database, the same value as a failed
        // insert.
        if (ts == null || ts.isEmpty()) {
            return -1;
        }
        // All entries are taken to share the first element's class, since one Dao inserts the
        // whole list.
        Dao dao = getDao(ts.get(0).getClass());
        int result = -1;
        try {
            result = dao.create(ts);
        } catch (Exception e) {
            e.printStackTrace();
            if (dbManager != null) {
                dbManager.close();
            }
            Log.e("DBAction", "save----dbHelper.close();");
            // result is still -1 here because create threw before assigning it.
            return result;
        }
        return result;
    }

    @Override
    public boolean update(T t) {
        // Stays 0 when update throws, so the method then returns false.
        int result = 0;
        Dao dao = getDao(t.getClass());
        try {
            result = dao.update(t);
        } catch (Exception e) {
            e.printStackTrace();
            if (dbManager != null) {
                dbManager.close();
            }
            Log.e("DBAction", "update----dbHelper.close();");
        }
        return result == 1;
    }

    @Override
    public boolean delete(T t) {
        int result = 0;
        Dao dao = getDao(t.getClass());
        try {
            result = dao.delete(t);
        } catch (Exception e) {
            e.printStackTrace();
            if(dbManager != null) {
                dbManager.close();
            }
            Log.e("DBAction","delete----dbHelper.close();");
        }
        //ORMLite删除数据返回的是个int
        return result > 0;
    }

    @Override
    public boolean deleteById(Class<T> clazz, String id) {
        Dao dao = getDao(clazz);
        int result = 0;
        try {
            result = dao.deleteById(id);
        } catch (Exception e) {
            e.printStackTrace();
            if (dbManager != null) {
                dbManager.close();
            }
            Log.e("DBAction", "deleteById---dbHelper.close();");
        }
        // True only when exactly one row matched the id.
        return result == 1;
    }

    @Override
    public boolean deleteAll(List<T> t) {
        if (t == null || t.isEmpty()) {
            return false;
        }
        Dao dao = getDao(t.get(0).getClass());
        int result = 0;
        try {
            result = dao.delete(t);
        } catch (Exception e) {
            e.printStackTrace();
            if (dbManager != null) {
                dbManager.close();
            }
            Log.e("DBAction", "delete----dbHelper.close();");
        }
        return result >= 0;
    }

    @Override
    public boolean exists(Class<T> clazz, String id) {
        Dao dao = getDao(clazz);
        try {
            // Any exception reads as not present.
            return dao.idExists(id);
        } catch (Exception e) {
            e.printStackTrace();
            if (dbManager != null) {
                dbManager.close();
            }
            Log.e("DBAction", "isExists --- dbHelper.close();");
            return false;
        }
    }

    @Override
    public List<T> queryByField(Class<T> clazz, String key,
                                String value) {
        Dao dao = getDao(clazz);
        try {
            // queryForEq matches rows whose column named by key equals value; on error null is
            // returned rather than an empty list, so callers must check for null.
            List<T> list = dao.queryForEq(key, value);
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            if (dbManager != null) {
                dbManager.close();
            }
            Log.e("DBAction", "queryForEq --- dbHelper.close();");
            return null;
        }
    }

    @Override
    public List<T> queryByFields(Class<T> clazz,
                                 Map<String, Object> map) {
        Dao dao = getDao(clazz);
        try {
            List<T> list = dao.queryForFieldValues(map);
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            if (dbManager != null) {
                dbManager.close();
            }
            Log.e("DBAction", "queryForFieldValues ---dbHelper.close();");
            return null;
        }
    }

    @Override
    public Dao getDao(Class<? extends IEntity> clazz) {
        // No local caching; DbManager keeps the per-class Dao map.
        return dbManager.getDao(clazz);
    }

    @Override
    public List<T> queryAll(Class<T> clazz) {
        Dao dao = getDao(clazz);
        try {
            List<T> list = dao.queryForAll();
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            if (dbManager != null) {
                dbManager.close();
            }
            Log.e("DBAction", "queryAll + dbHelper.close();");
            return null;
        }
    }

    @Override
    public boolean dropTable(Class<T> clazz) {
        try {
            dbManager.dropTable(clazz);
            return true;
        } catch (Exception e) {
            ConsoleLog.logThrowable(DbAction.class,e);
            return false;
        }
    }

    /**
     * The UpdateBuilder gets no where clause, so the prepared update sets columnName to value in
     * every row of the table; the result is the number of rows changed, or -1 after an exception.
     */
    public int updateColumn(Class<T> clazz, String columnName, String value) {
        Dao dao = getDao(clazz);
        UpdateBuilder builder = dao.updateBuilder();
        int row = 0;
        try {
            builder.updateColumnValue(columnName, value);
            row = update(clazz, builder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
            if (dbManager != null) {
                dbManager.close();
            }
            Log.e("DBAction", "update + dbHelper.close();");
            return -1;
        }
        return row;

    }

    @Override
    public List<T> queryByParams(Class<T> clazz,
                                 Map<String, String> params) throws Exception {
        // A null or empty map is rejected with an Error, which callers catching Exception will not
        // intercept.
        if (params == null || params.size() == 0) {
            throw new Error("params can not be null");
        }
        Dao dao = getDao(clazz);
        QueryBuilder builder = dao.queryBuilder();
        Where where = builder.where();
        Collection<Map.Entry<String, String>> sets = params.entrySet();
        // Adds one equality clause per entry; the entries {name=a, type=b} give two clauses.
        for (Map.Entry<String, String> entry : sets) {
            where.eq(entry.getKey(), entry.getValue());
        }
        // where.and(n) joins the last n clauses with AND, so the two clauses above become name = a
        // AND type = b; a single clause needs no join.
        if (params.size() > 1) {
            where.and(params.size());
        }
        PreparedQuery<T> preparedQuery = builder.prepare();
        List<T> list = query(clazz, preparedQuery);
        return list;
    }

    @Override
    public List<T> query(Class<T> clazz,
                          PreparedQuery<T> preparedQuery) throws SQLException {
        // Unlike the simple methods, errors here reach the caller and the DbManager stays open.
        return getDao(clazz).query(preparedQuery);
    }

    @Override
    public int update(Class<T> clazz,
                       PreparedUpdate<T> preparedUpdate) throws SQLException {
        return getDao(clazz).update(preparedUpdate);
    }

    @Override
    public int delete(Class<T> clazz,
                       PreparedDelete<T> preparedDelete) throws SQLException {
        return getDao(clazz).delete(preparedDelete);
    }

    @Override
    public boolean tableExists(Class<T> key) throws SQLException {
        Dao<T, ?> dao = getDao(key);
        return dao.isTableExists();
    }

    @Override
    public long count(Class<T> key) throws SQLException {
        Dao<T, ?> dao = getDao(key);
        return dao.countOf();
    }

    @Override
    public String getDatabaseName() {
        // Null until DbManager has created its helper, which first happens on a getDao call.
        return dbManager!=null?dbManager.getDbName():null;
    }

}
