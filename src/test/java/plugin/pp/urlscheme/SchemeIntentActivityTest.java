package plugin.pp.urlscheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.unity3d.player.UnityPlayerActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SchemeIntentActivityTest {
    @Test
    public void linkBringsGameForwardThenSendsUrlAfterASecond() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ppgame://open?room=3"));
        // The manifest must route this scheme to the activity; otherwise resolveActivity returns
        // null and this line fails with a NullPointerException.
        assertEquals(SchemeIntentActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);

        SchemeIntentActivity activity = Robolectric.buildActivity(SchemeIntentActivity.class, link).create().get();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, started.getFlags());
        assertTrue(activity.isFinishing());

        // At 999 ms nothing has been sent. One more millisecond reaches the 1000 ms delay, and the
        // message arrives.
        ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS);
        assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals("UrlReceiver.OnOpenUrl: ppgame://open?room=3", ShadowLog.getLogsForTag("Unity").get(0).msg);
    }
}
