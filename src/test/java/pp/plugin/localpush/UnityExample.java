package pp.plugin.localpush;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.service.notification.StatusBarNotification;

import com.unity3d.player.UnityPlayerActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import plugin.pp.urlscheme.SchemeIntentActivity;

/** The example: plays the Unity game's part, Robolectric plays Android's. Run: mvn test -Dtest=UnityExample */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    @Test
    public void playTheGame() throws Exception {
        // Sending Robolectric's log to standard output makes the stub UnityPlayer's messages,
        // logged under the tag Unity, visible in the run.
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(UnityPlayerActivity.class).create();
        LocalNotificationPlugin plugin = new LocalNotificationPlugin();
        plugin.SetLocalNotification(1, "Your lives are full", "PP Game", 5, "lives");
        plugin.SetLocalNotification(2, "A daily bonus waits", "PP Game", 5, "bonus");
        plugin.CancelLocalNotification(2);

        // With id 2 cancelled, the loop should see only notification 1, titled PP Game.
        for (StatusBarNotification posted : LocalNotificationPluginTest.deliverAlarms().getActiveNotifications()) {
            Notification notification = posted.getNotification();
            System.out.println("Posted notification " + posted.getId() + ": " + notification.extras.getString(Notification.EXTRA_TITLE)
                    + " / " + notification.extras.getString(Notification.EXTRA_TEXT));
            notification.contentIntent.send();
            // Relaunching the game activity from the tap's intent makes it the current activity
            // before GetIntent is read.
            Robolectric.buildActivity(UnityPlayerActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).create();
            Intent intent = plugin.GetIntent();
            System.out.println("GetIntent(): NOTIFICATION_ID=" + intent.getIntExtra("NOTIFICATION_ID", 0)
                    + " EXTENTION=" + intent.getStringExtra("EXTENTION") + " TAP=" + intent.getBooleanExtra("TAP", false));
        }

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ppgame://open?room=3"));
        Robolectric.buildActivity(SchemeIntentActivity.class, link).create();
        // The scheme activity sends its message one second after creation, so the looper must
        // advance a full second for the message to be logged and printed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
