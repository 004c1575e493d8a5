/*
 * Tests AppUpdater against a CloudServer in which AppEndpoints.publish sets the version on offer,
 * its notes, a flag string and the package bytes. check() calls checkForUpdate and waits until the
 * VCCallback has added an answer to answers. download() runs the DownloadService the app asked for
 * and waits for the install intent. setUp turns notifications off so the offer appears as a
 * dialog. The last test allows them again, so the offer and download go through the notification
 * bar instead.
 */
package com.baidu.duer.smartmate.version.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.cn.vm.service.DownloadService;
import com.baidu.cn.vm.version.VCCallback;
import com.baidu.duer.smartmate.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.baidu.duer.smartmate.user.UserTests;

import standin.cloud.AppEndpoints;
import standin.cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {
    private CloudServer server;
    private Activity activity;
    /**
     * Each hasUpdate answer is appended here. check() waits only for the list to become non-empty
     * and the tests read only index 0, so each test runs exactly one check.
     */
    private final List<Boolean> answers = new ArrayList<>();
    private final VCCallback callback = new VCCallback() {
        @Override
        public void hasUpdate(boolean hasUpdate) {
            answers.add(hasUpdate);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = CloudServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // notifications off: the update is offered in the dialog
        AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OP_POST_NOTIFICATION, activity.getApplicationInfo().uid,
                activity.getPackageName(), AppOpsManager.MODE_IGNORED);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Checks for an update and waits for the answer. */
    private void check() throws Exception {
        new AppUpdater().checkForUpdate(activity, callback);
        UserTests.waitFor(new UserTests.Check() {
            public boolean done() {
                return !answers.isEmpty();
            }
        });
    }

    /** Runs the download the app started and waits for the install it then starts. */
    private Intent download() throws Exception {
        Intent start = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        // Robolectric does not run services the app starts, so the queued intent is handed to a
        // DownloadService built by hand. The startCommand arguments are the flags 0 and the start
        // id 1.
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        UserTests.waitFor(new UserTests.Check() {
            public boolean done() {
                Intent next = shadowOf(activity).peekNextStartedActivity();
                // The download finishes off the main thread, so the loop polls for the ACTION_VIEW
                // install intent. It only peeks, so the getNextStartedActivity call below can
                // return that intent.
                return next != null && Intent.ACTION_VIEW.equals(next.getAction());
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        // Publishes 5000 bytes of package, a size that is checked again as the length of the saved
        // file.
        AppEndpoints.publish("9.9.9", 2, "fixes", "0", new byte[5000]);
        check();
        assertEquals(Boolean.TRUE, answers.get(0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title must be the vm_new_version string formatted with the published version name.
        assertEquals(activity.getString(R.string.vm_new_version, "9.9.9"),
                ((TextView) dialog.findViewById(R.id.vm_title)).getText().toString());
        // A non-forced offer shows the later button; forcedUpdateCannotBeDismissed checks the
        // opposite.
        assertTrue(dialog.findViewById(R.id.vm_later).isShown());

        dialog.findViewById(R.id.vm_update).performClick();
        Intent install = download();
        // The install intent must carry the APK MIME type and point at a file named homeapp.apk
        // that holds exactly the 5000 published bytes.
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("homeapp.apk", apk.getName());
        assertEquals(5000, apk.length());
        // Starting at -1 lets a first broadcast of 0 pass. Each progress value must be at least
        // the previous one, and the last must be 100.
        int last = -1;
        for (Intent b : shadowOf(activity.getApplication()).getBroadcastIntents()) {
            if ("com.cn.vm.service.progress".equals(b.getAction())) {
                assertTrue(b.getIntExtra("PROGRESS", 0) >= last);
                last = b.getIntExtra("PROGRESS", 0);
            }
        }
        assertEquals(100, last);
        // Once the download has run, the offer dialog must be closed.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sameVersionIsLatest() throws Exception {
        // the manifest's version
        AppEndpoints.publish("1.0.0", 1, "", "0", new byte[10]);
        check();
        assertEquals(Boolean.FALSE, answers.get(0));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void forcedUpdateCannotBeDismissed() throws Exception {
        // The fourth argument is "1" here and "0" in the other tests. With "1" the dialog hides
        // the later button and cannot be cancelled.
        AppEndpoints.publish("9.9.9", 2, "", "1", new byte[10]);
        check();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog.findViewById(R.id.vm_later).isShown());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void withNotificationsTheDownloadRunsInTheBar() throws Exception {
        // Replaces setUp's MODE_IGNORED for this test only.
        AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OP_POST_NOTIFICATION, activity.getApplicationInfo().uid,
                activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        AppEndpoints.publish("9.9.9", 2, "", "0", new byte[3000]);
        check();
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications allowed, the offer is exactly one notification and no dialog. Once
        // download() has completed, the notification count must be back to 0.
        assertEquals(1, shadowOf(nm).size());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("homeapp.apk", new File(download().getData().getPath()).getName());
        assertEquals(0, shadowOf(nm).size());
    }
}
