/*
 * Checks that LinkageJobHandler.toCloudJob turns a local linkage job into the cloud's form. The
 * job's validTimeRange ends up under characteristicinfo.conditionsinfo.datetime, and each trigger
 * ends up in characteristicinfo.events.
 */
package cn.com.broadlink.blletasync;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** A linkage job as the cloud gets it: its time range and triggers are in its rule. */
@RunWith(RobolectricTestRunner.class)
public class LinkageJobHandlerTest {

    @Test
    public void cloudJobCarriesTheTimeRangeAndTriggers() throws Exception {
        // The job has a scene action, a 08:00 to 20:00 valid range and one trigger that fires when
        // device dev-1's pwr attribute changes to 1.
        JSONObject job = new JSONObject("{\"name\":\"Lights\",\"action\":{\"type\":1,\"sceneId\":\"scene-1\"},"
                + "\"event\":{\"validTimeRange\":{\"begin\":\"08:00\",\"end\":\"20:00\"},"
                + "\"triggers\":[{\"did\":\"dev-1\",\"attribute\":\"pwr\",\"attributeValue\":1,"
                + "\"attributeChangeType\":\"changedTo\"}]}}");
        // The second argument is the family id passed with the job. Everything checked below is
        // read from the characteristicinfo object.
        JSONObject rule = LinkageJobHandler.toCloudJob(job, "family-1").getJSONObject("characteristicinfo");
        assertEquals("08:00", rule.getJSONObject("conditionsinfo").getJSONArray("datetime")
                .getJSONObject(0).getString("begin"));
        // The single trigger becomes the first entry of the events array.
        JSONObject trigger = rule.getJSONArray("events").getJSONObject(0);
        // The trigger's did comes out under the key idev_did.
        assertEquals("dev-1", trigger.getString("idev_did"));
        // For a trigger of type changedTo the test expects trend_type 3.
        assertEquals(3, trigger.getInt("trend_type"));
    }
}
