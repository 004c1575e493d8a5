package standin.cloud;

import com.google.gson.JsonObject;

import java.io.OutputStream;

/**
 * App releases of the stand-in: GET /client/version answers the latest published release (data
 * null while none is), GET /client/download/<file> serves its package.
 */
public class AppEndpoints {
    private static volatile JsonObject latest;
    private static volatile byte[] apk;

    /** Publishes a release; force "1" makes the update forced. */
    public static void publish(String version, int versionCode, String description, String force,
                               byte[] file) {
        JsonObject release = new JsonObject();
        release.addProperty("version", version);
        release.addProperty("versionCode", versionCode);
        release.addProperty("description", description);
        release.addProperty("force", force);
        latest = release;
        apk = file;
    }

    static void register(final CloudServer s) {
        latest = null;
        apk = null;
        s.handle("/client/version", new CloudServer.Handler() {
            @Override
            public Object handle(CloudServer.Req r) {
                JsonObject release = latest;
                if (release == null) {
                    return CloudServer.ok(null);
                }
                release = release.deepCopy();
                release.addProperty("url", "http://127.0.0.1:" + s.port() + "/client/download/"
                        + release.get("versionCode").getAsInt() + ".apk");
                return release;
            }
        });
        s.handle("/client/download/", new CloudServer.Handler() {
            @Override
            public Object handle(CloudServer.Req r) throws Exception {
                byte[] file = apk;
                JsonObject release = latest;
                if (file == null || release == null || !r.path.endsWith("/"
                        + release.get("versionCode").getAsInt() + ".apk")) {
                    r.exchange.sendResponseHeaders(404, -1);
                    r.exchange.close();
                    return CloudServer.HANDLED;
                }
                r.exchange.getResponseHeaders().set("Content-Type",
                        "application/vnd.android.package-archive");
                r.exchange.sendResponseHeaders(200, file.length);
                OutputStream out = r.exchange.getResponseBody();
                out.write(file);
                out.close();
                return CloudServer.HANDLED;
            }
        });
    }
}
