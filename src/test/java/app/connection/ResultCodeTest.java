/*
 * Round-trips a ResultCode through a Parcel via writeToParcel and CREATOR, then checks its numeric
 * code and that its message and description resources resolve to text.
 */
package app.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Result codes cross processes as parcels and name their message and description texts. */
@RunWith(RobolectricTestRunner.class)
public class ResultCodeTest {
    @Test
    public void codeSurvivesParcelAndHasItsTexts() {
        Parcel parcel = Parcel.obtain();
        ResultCode.INVALID_CUSTOM_YAML.writeToParcel(parcel, 0);
        // Rewinding is needed before reading; otherwise createFromParcel would start at the end of
        // the written data.
        parcel.setDataPosition(0);
        ResultCode back = ResultCode.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(ResultCode.INVALID_CUSTOM_YAML, back);
        assertEquals(77043, back.code);
        Context ctx = RuntimeEnvironment.getApplication();
        assertFalse(ctx.getString(back.messageRes).isEmpty());
        assertFalse(ctx.getString(back.descriptionRes).isEmpty());
        // SUCCESS marks having no message resource with -1, so its messageRes must not be passed
        // to getString.
        assertEquals(-1, ResultCode.SUCCESS.messageRes);
    }
}
