package com.duer.xlog.a.a;

import com.duer.xlog.a.b_2;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Stand-in for the xlog file printer (obfuscated name) and its builder: appends each line to a
 * file named by the generator in the given folder; a file grown past the backup size is renamed
 * to "&lt;name&gt;.bak" and a new one begun.
 */
public class a_2 implements b_2 {
    private final File folder;
    private final com.duer.xlog.a.a.b.b naming;
    private final com.duer.xlog.a.a.a.b backup;
    private final com.duer.xlog.a.b.a flattener;

    a_2(a builder) {
        folder = new File(builder.folder);
        naming = builder.naming;
        backup = builder.backup;
        flattener = builder.flattener;
    }

    @Override
    public synchronized void a(int priority, String tag, String msg) {
        long now = System.currentTimeMillis();
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return;
        }
        File file = new File(folder, naming.a(now));
        if (backup.a(file)) {
            File old = new File(folder, file.getName() + ".bak");
            old.delete();
            file.renameTo(old);
        }
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(flattener.a(now, priority, tag, msg));
            writer.write('\n');
        } catch (IOException ignored) {
            // A line that cannot be written is dropped, as the console still has it.
        }
    }

    public static class a {
        private final String folder;
        private com.duer.xlog.a.a.b.b naming = new com.duer.xlog.a.a.b.b();
        private com.duer.xlog.a.a.a.b backup = new com.duer.xlog.a.a.a.b(Long.MAX_VALUE);
        private com.duer.xlog.a.b.a flattener = new com.duer.xlog.a.b.a();

        public a(String folder) {
            this.folder = folder;
        }

        public a a(com.duer.xlog.a.a.b.b naming) {
            this.naming = naming;
            return this;
        }

        public a a(com.duer.xlog.a.a.a.b backup) {
            this.backup = backup;
            return this;
        }

        public a a(com.duer.xlog.a.b.a flattener) {
            this.flattener = flattener;
            return this;
        }

        public a_2 a() {
            return new a_2(this);
        }
    }
}
