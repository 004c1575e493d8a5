package com.baidu.duer.libcore.bridge.inter;

import java.lang.annotation.Documented;

/**
 * Marks the module bridge contract.
 */
@Documented
public @interface ModuleEvent {
}
