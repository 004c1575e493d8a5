package com.duer.xlog;

/**
 * Stand-in for the xlog configuration (obfuscated name) and its builder. The stand-in prints
 * plain lines, so the display options and formatters are taken and not used.
 */
public class c {
    final String tag;

    c(String tag) {
        this.tag = tag;
    }

    public static class a {
        private String tag = "X-LOG";

        public a a(String tag) {
            this.tag = tag;
            return this;
        }

        public a a() {
            return this;
        }

        public a d() {
            return this;
        }

        public a a(Object formatter) {
            return this;
        }

        public c f() {
            return new c(tag);
        }
    }
}
