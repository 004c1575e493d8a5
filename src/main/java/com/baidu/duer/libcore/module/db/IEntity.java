package com.baidu.duer.libcore.module.db;

/**
 * Marks a class stored as a table through DbManager.
 */
public interface IEntity {
}
