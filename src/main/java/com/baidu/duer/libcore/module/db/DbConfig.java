/*
 * Carries the database settings, meaning the file name, schema version, optional directory and
 * list of entity classes, from a Builder to DbManager. DbConfig keeps a reference to the Builder
 * instead of copying its fields, so every getter reads the Builder's current values and changes
 * made after build still show up. Each getter goes through requireBuilder, which throws an Error
 * when the config was constructed with a null Builder.
 */
package com.baidu.duer.libcore.module.db;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库的基本配置，可以放置数据库表到任意路径。
 * 务必在Application的入口处进行数据库的初始化操作，否则后续无法对数据库进行操作。
 * 初始化函数可以参考如下注释：
 *<pre>
 * DbConfig config = new DbConfig.Builder()
 *                  .setDbName("duer.db")
 *                  .setVersion(2)
 *                  .addEntity(Alarm.class)
 *                  .addEntity(Reminder.class)
 *                  .build();
 *                  DbManager.getInstance().init(this, config);
 *</pre>
 */

public class DbConfig {

    private Builder builder;

    public DbConfig(Builder builder) {
        this.builder = builder;
    }

    private Builder requireBuilder() {
        if (builder == null) {
            throw new Error("a builder config info is necessary");
        }

        return builder;
    }

    public List<Class<? extends IEntity>> getEntityClasses() {
        return requireBuilder().getEntityClasses();
    }

    public String getDbName() {
        return requireBuilder().getDbName();
    }

    public int getVersion() {
        return requireBuilder().getVersion();
    }

    public String getDbPath() {
        return requireBuilder().getDbPath();
    }

    /**
     * dbConfig配置
     */
    public static class Builder {
        /**
         * Registration list read by DbManager: getDao rejects classes missing from it, and table
         * creation and upgrade walk it in insertion order. addEntity does not drop duplicates, so
         * a class added twice is walked twice.
         */
        private List<Class<? extends IEntity>> entityClasses = new ArrayList<Class<? extends IEntity>>();
        private String dbName;
        /**
         * Stays 0 when setVersion is never called.
         */
        private int version;
        /**
         * Null or empty means the bare name is passed to the open helper; otherwise DbManager
         * joins this directory with dbName and creates the directory.
         */
        private String dbPath;


        public Builder() {
        }

        private Builder(String dbName, int version, String dbPath) {
            this.dbName = dbName;
            this.version = version;
            this.dbPath = dbPath;
        }

        public Builder addEntity(Class<? extends IEntity> clazz) {
            entityClasses.add(clazz);
            return this;
        }

        /**
         * 设置db的名字
         *
         * @param dbName 名字
         * @return builder对象
         */
        public Builder setDbName(String dbName) {
            this.dbName = dbName;
            return this;
        }

        /**
         * 设置db的版本号，如果跟数据库定义的不一样，则会触发onUpgrade
         *
         * @param version 版次
         * @return builder对象
         */
        public Builder setVersion(int version) {
            this.version = version;
            return this;
        }

        /**
         * 设置db的存储路径
         *
         * @param dbPath 存储路径
         * @return builder对象
         */
        public Builder setDbPath(String dbPath) {
            this.dbPath = dbPath;
            return this;
        }

        public List<Class<? extends IEntity>> getEntityClasses() {
            return entityClasses;
        }

        public String getDbName() {
            return dbName;
        }

        public int getVersion() {
            return version;
        }

        public String getDbPath() {
            return dbPath;
        }

        public DbConfig build() {
            return new DbConfig(this);
        }
    }
}
