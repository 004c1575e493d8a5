package com.baidu.duer.libcore.module.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.PreparedUpdate;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * 数据库基本操作接口，默认实现为OrmLite
 *
 * @param <T> 实体类型
 */
public interface DbAccess<T extends IEntity> {
    /**
     * 保存数据实体到数据库中
     *
     * @param t 数据实例
     * @return 保存的结果
     */
    boolean save(T t);

    /**
     * 批量保存记录到数据库中
     *
     * @param ts 数据实例
     * @return 保存的结果
     */
    int saveAll(List<T> ts);

    /**
     * 更新数据库中的信息
     *
     * @param t 数据实例
     * @return 更新的结果
     */
    boolean update(T t);

    /**
     * 删除数据库中消息
     *
     * @param t 数据实例
     * @return 删除的结果
     */
    boolean delete(T t);

    /**
     * 根据ID删除数据库中消息
     *
     * @param key 数据类型
     * @param id  数据ID
     * @return 删除的结果
     */
    boolean deleteById(Class<T> key, String id);


    /**
     * 批量删除数据库中消息
     *
     * @param t 数据实例
     * @return 删除的结果
     */
    boolean deleteAll(List<T> t);

    /**
     * 查询数据库中是否存在某条消息
     *
     * @param key 数据类型
     * @param id  数据ID
     * @return 是否存在的结果
     */
    boolean exists(Class<T> key, String id);

    /**
     * 根据查询条件查询数据库中的内容
     *
     * @param key   数据类型
     * @param name  字段名称
     * @param value 字段值
     * @return 查询数据列表
     */
    List<T> queryByField(Class<T> key, String name, String value);

    /**
     * 通过多个字段条件查询数据库中的内容
     *
     * @param key    数据类型
     * @param fields 查询字段列表
     * @return 查询数据列表
     */
    List<T> queryByFields(Class<T> key, Map<String, Object> fields);


    /**
     * 查询数据库中的所有内容
     *
     * @param key 数据类型
     * @return 查询数据列表
     */
    List<T> queryAll(Class<T> key);

    /**
     * 删除数据库表
     *
     * @param key 数据类型
     * @return 删除结果
     */
    boolean dropTable(Class<T> key);

    /**
     * 查询数据库中的内容
     *
     * @param params 查询条件和参数的Map
     * @return List<T> 查询列表
     * @throws Exception 查询异常
     */
    List<T> queryByParams(Class<T> key, Map<String, String> params) throws Exception;

    /**
     * 查询数据库中的内容
     *
     * @param preparedQuery 查询条件
     * @return List 查询列表
     * @throws SQLException 查询异常
     */
    List<T> query(Class<T> key, PreparedQuery<T> preparedQuery) throws SQLException;

    /**
     * 更新数据库中的内容
     *
     * @param preparedUpdate 更新条件
     * @return 更新成功条数
     * @throws SQLException 修改异常
     */
    int update(Class<T> key, PreparedUpdate<T> preparedUpdate) throws SQLException;

    /**
     * 删除数据库中的内容
     *
     * @param preparedDelete 删除条件
     * @return 删除成功条数
     * @throws SQLException 删除异常
     */
    int delete(Class<T> key, PreparedDelete<T> preparedDelete) throws SQLException;

    /**
     * 表是否存在
     *
     * @param key 数据类型
     * @return 是否存在
     * @throws SQLException 查询异常
     */
    boolean tableExists(Class<T> key) throws SQLException;

    /**
     * 总的count
     *
     * @param key Class
     * @return count
     * @throws SQLException 查询异常
     */
    long count(Class<T> key) throws SQLException;

    /**
     * 获取实体对应的Dao
     *
     * @param key 数据类型
     * @return Dao
     */
    Dao getDao(Class<? extends IEntity> key);

    /**
     * 获取数据库名称
     *
     * @return 数据库名称
     */
    String getDatabaseName();
}
