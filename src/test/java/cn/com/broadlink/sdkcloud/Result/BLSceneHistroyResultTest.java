/*
 * Writes a BLSceneHistroyResult to a Parcel and reads it back through CREATOR, checking that the
 * status, the message and the count come back unchanged.
 */
package cn.com.broadlink.sdkcloud.Result;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** A scene history page keeps its status and message through a Parcel. */
@RunWith(RobolectricTestRunner.class)
public class BLSceneHistroyResultTest {

    @Test
    public void parcelKeepsStatusAndMessage() {
        BLSceneHistroyResult page = new BLSceneHistroyResult();
        // The value is given with setError and read back with getStatus, so the test expects both
        // to use the same field.
        page.setError(-3003);
        page.setMsg("not logged in");
        page.setCount(2);
        Parcel parcel = Parcel.obtain();
        page.writeToParcel(parcel, 0);
        // Rewinds the parcel so that createFromParcel reads from the first byte that writeToParcel
        // wrote.
        parcel.setDataPosition(0);
        BLSceneHistroyResult back = BLSceneHistroyResult.CREATOR.createFromParcel(parcel);
        assertEquals(-3003, back.getStatus());
        assertEquals("not logged in", back.getMsg());
        assertEquals(2, back.getCount());
    }
}
