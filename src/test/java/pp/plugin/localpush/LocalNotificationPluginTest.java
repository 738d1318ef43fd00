/*
 * Drives LocalNotificationPlugin through Robolectric. SetLocalNotification schedules an RTC_WAKEUP
 * alarm whose intent carries the title, message, id and extension to LocalNotificationReceiver,
 * and deliverAlarms fires the alarms so the receiver posts notifications. The tests cover
 * replacement by id, cancellation, the pp_channel channel, and a tap that reopens the game, after
 * which GetIntent reports the tapped notification's extras. Each test starts from a newly created
 * game activity.
 */
package pp.plugin.localpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationPluginTest {
    private final LocalNotificationPlugin plugin = new LocalNotificationPlugin();
    private Application app;

    @Before
    public void startGame() {
        // Clearing the field first means the stub activity created next becomes the current
        // activity, rather than one left in the static field by an earlier test.
        UnityPlayer.currentActivity = null;
        Robolectric.buildActivity(UnityPlayerActivity.class).create();
        app = RuntimeEnvironment.getApplication();
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
    }

    /** Robolectric's clock fires no alarm: delivers them as Android would. */
    static NotificationManager deliverAlarms() {
        ShadowAlarmManager alarms = alarms();
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            alarms.fireAlarm(alarm);
        }
        // Fired alarms send their broadcasts through the main looper, so idling it runs the
        // receiver before the caller reads the notification manager.
        shadowOf(Looper.getMainLooper()).idle();
        return RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    }

    @Test
    public void schedulesWakeUpAlarmForReceiver() {
        long before = System.currentTimeMillis();
        // The arguments are id, message, title, delay in seconds and extension, as the asserts
        // below show.
        plugin.SetLocalNotification(7, "Lives are full", "Game", 60, "stage=3");
        ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // The trigger time must fall 60 s after the call. If the call took 5 ms, triggerAtTime
        // lies between before + 60000 and before + 60005.
        long delay = alarm.triggerAtTime - before;
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertTrue(delay >= 60_000 && delay <= System.currentTimeMillis() - before + 60_000);
        // The alarm's intent carries its data under the keys TITLE, MESSAGE, NOTIFICATION_ID and
        // EXTENTION; the last two are the same keys read back from GetIntent after a tap.
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(LocalNotificationReceiver.class.getName(), intent.getComponent().getClassName());
        assertEquals("Game", intent.getStringExtra("TITLE"));
        assertEquals("Lives are full", intent.getStringExtra("MESSAGE"));
        assertEquals(7, intent.getIntExtra("NOTIFICATION_ID", 0));
        assertEquals("stage=3", intent.getStringExtra("EXTENTION"));
    }

    @Test
    public void sameIdReplacesEarlierAlarm() {
        plugin.SetLocalNotification(7, "first", "Game", 60, "");
        plugin.SetLocalNotification(7, "second", "Game", 120, "");
        // Rescheduling id 7 leaves a single alarm, and the notification it posts carries the later
        // message.
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals("second", shadowOf(deliverAlarms()).getNotification(7).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void cancelledNotificationNeverShows() {
        plugin.SetLocalNotification(1, "a", "Game", 10, "");
        plugin.SetLocalNotification(2, "b", "Game", 10, "");
        plugin.CancelLocalNotification(2);
        // Cancelling id 2 removes its alarm, so only notification 1 is posted.
        assertEquals(1, alarms().getScheduledAlarms().size());
        NotificationManager notifications = deliverAlarms();
        assertEquals(1, notifications.getActiveNotifications().length);
        assertEquals(1, notifications.getActiveNotifications()[0].getId());
    }

    @Test
    public void alarmPostsNotificationOnAppChannel() {
        plugin.SetLocalNotification(5, "Lives are full", "Game", 0, "stage=3");
        NotificationManager notifications = deliverAlarms();
        Notification notification = shadowOf(notifications).getNotification(5);
        assertEquals("Game", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Lives are full", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("pp_channel", notification.getChannelId());
        // The channel takes its name from the app_name string resource.
        assertEquals(app.getString(R.string.app_name), notifications.getNotificationChannel("pp_channel").getName());
    }

    @Test
    public void tapOpensGameWithExtras() throws Exception {
        plugin.SetLocalNotification(5, "Lives are full", "Game", 0, "stage=3");
        // A second pending notification makes the test check that the tap carries notification 5's
        // extras and not those of the one scheduled last.
        plugin.SetLocalNotification(6, "Bonus", "Game", 0, "");
        shadowOf(deliverAlarms()).getNotification(5).contentIntent.send();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), started.getComponent().getClassName());
        // Creating the game activity from the started intent makes it UnityPlayer.currentActivity,
        // as a relaunch would, before GetIntent is read.
        Robolectric.buildActivity(UnityPlayerActivity.class, started).create();
        Intent intent = plugin.GetIntent();
        assertEquals(5, intent.getIntExtra("NOTIFICATION_ID", 0));
        assertEquals("stage=3", intent.getStringExtra("EXTENTION"));
        assertTrue(intent.getBooleanExtra("TAP", false));
    }
}
