package com.duer.xlog.formatter.b.a;

/**
 * Stand-in for one of the xlog message formatters (obfuscated name); the stand-in prints plain
 * lines, so it formats nothing.
 */
public class a {
}
