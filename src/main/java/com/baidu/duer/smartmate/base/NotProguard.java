package com.baidu.duer.smartmate.base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a class or member that code shrinking must keep under its name (public SDK surface and
 * classes reached by reflection).
 */
@Retention(RetentionPolicy.CLASS)
public @interface NotProguard {
}
