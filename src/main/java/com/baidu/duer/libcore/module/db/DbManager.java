/*
 * Process-wide singleton that owns one ORMLite open helper and a cache of Daos per entity class.
 * init only records the context and DbConfig; getDao builds the helper lazily and rebuilds it
 * whenever it has been closed, so close may be called at any time to reset the connection. getDao
 * also makes sure only classes registered in the config are used. The inner helper creates every
 * registered table on first open, and on a version change drops them all and creates them again,
 * losing existing rows.
 */
package com.baidu.duer.libcore.module.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.baidu.duer.libcore.util.ConsoleLog;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 数据库管理器
 *
 */
public class DbManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile DbManager instance;
    private Context context;
    private DbConfig config;
    private DbManager.DbOpenHelper openHelper;
    /**
     * Keyed by entity class and emptied by close.
     */
    private Map<Class<? extends IEntity>, Dao> daoCache = new HashMap();

    private DbManager() {

    }

    public static DbManager getInstance() {
        if (instance == null) {
            synchronized (DbManager.class) {
                if (instance == null) {
                    instance = new DbManager();
                }
            }
        }

        return instance;
    }

    /**
     * Only stores config and context; the helper is opened lazily on the first getDao. Before
     * init, getDao returns null.
     */
    public void init(Context context, DbConfig config) {
        this.config = config;
        this.context = context;
    }

    /**
     * 创建dbHelper类
     */
    private void createHelper() {
        String dbPath = config.getDbPath();
        String dbName = config.getDbName();
        // With a directory set, the helper receives a full path: dbPath /data/x and name duer.db
        // give /data/x/duer.db; without one, the bare name is used.
        if (!TextUtils.isEmpty(dbPath)) {
            File file = new File(dbPath);
            // mkdirs also creates missing parent directories; its result is not checked.
            if (!file.isDirectory()) {
                file.mkdirs();
            }

            dbName = dbPath + File.separator + dbName;
        }

        ConsoleLog.info(DbManager.class, "current dbName:" + dbName);
        this.openHelper = new DbManager.DbOpenHelper(context, dbName, null, this.config.getVersion());
    }

    public Dao<Class<? extends IEntity>, Integer> getDao(Class<? extends IEntity> clazz) {
        try {
            // Before init there is no config, so null is returned instead of throwing.
            if (this.config == null) {
                return null;
            }

            if (this.openHelper == null || !openHelper.isOpen()) {
                // 如果OpenHelper已经被释放则重新创建
                createHelper();
            }

            // The registration check runs after the helper exists, so an unregistered class still
            // opens the database before the Error is thrown.
            if (!this.config.getEntityClasses().contains(clazz)) {
                throw new Error("you must register this class in Application");
            }

            // close clears this cache, so Daos tied to a closed helper are not reused.
            if (this.daoCache.containsKey(clazz)) {
                return this.daoCache.get(clazz);
            }

            // Reached only on a cache miss; the new Dao is stored so that later calls for the same
            // class reuse it until close.
            Dao dao = this.openHelper.getDao(clazz);

            this.daoCache.put(clazz, dao);
            return dao;
        } catch (SQLException e) {
            // A SQLException from Dao creation is logged and turned into a null return.
            ConsoleLog.logThrowable(DbManager.class,e);
            return null;
        }
    }

    /**
     * Requires a helper from an earlier getDao. Errors are logged and not rethrown, so callers
     * cannot see a failure.
     */
    public void dropTable(Class<? extends IEntity> clazz) {
        try {
            TableUtils.dropTable(this.openHelper.getConnectionSource(), clazz, true);
        } catch (SQLException e) {
            ConsoleLog.logThrowable(DbManager.class,e);
        }

    }

    public String getDbName() {
        return openHelper != null? openHelper.getDatabaseName():null;
    }

    /**
     * The next getDao sees the closed helper and builds a new one with createHelper.
     */
    public void close() {
        if (this.openHelper != null) {
            this.openHelper.close();
        }

        if (daoCache != null) {
            daoCache.clear();
        }

    }

    private class DbOpenHelper extends OrmLiteSqliteOpenHelper {

        public DbOpenHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
            super(context, databaseName, factory, databaseVersion);
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            // Creates one table per registered class. The first failure stops the loop, and the
            // error is logged and rethrown so that creation runs again on the next open.
            List entityClasses = config.getEntityClasses();

            try {
                Iterator iterator = entityClasses.iterator();

                while(iterator.hasNext()) {
                    Class entityClass = (Class)iterator.next();
                    TableUtils.createTable(connectionSource, entityClass);
                }
            } catch (Exception e) {
                ConsoleLog.logThrowable(DbManager.class,e);
                android.database.SQLException failure = new android.database.SQLException("create tables failed");
                failure.initCause(e);
                throw failure;
            }


        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
            // Every registered table is dropped with errors ignored, then onCreate rebuilds them,
            // so a version bump erases all stored rows. The android.database.SQLException that
            // onCreate may throw is unchecked and is not a java.sql.SQLException, so it is not
            // caught here and propagates.
            List entityClasses = config.getEntityClasses();

            try {
                Iterator iterator = entityClasses.iterator();

                while(iterator.hasNext()) {
                    Class entityClass = (Class)iterator.next();
                    TableUtils.dropTable(connectionSource, entityClass, true);
                }
                // 所有表删除后统一重建
                onCreate(database, connectionSource);
            } catch (SQLException e) {
                ConsoleLog.logThrowable(DbManager.class,e);
            }

        }

        @Override
        public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
            return super.getDao(clazz);
        }

        @Override
        public void close() {
            super.close();
        }
    }
}
