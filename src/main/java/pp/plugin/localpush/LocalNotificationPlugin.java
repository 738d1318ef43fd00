/*
 * Schedules and cancels one-shot local notifications for the Unity game through AlarmManager.
 * SetLocalNotification packs the title, message, id and option into a broadcast intent for
 * LocalNotificationReceiver, then sets an RTC_WAKEUP alarm delaySeconds from now.
 * CancelLocalNotification rebuilds a matching PendingIntent from the same id and cancels it. Both
 * read UnityPlayer.currentActivity, so they need a live Unity activity.
 */
package pp.plugin.localpush;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

public class LocalNotificationPlugin {

	Intent GetIntent()
	{
		Log.i("PP","Call GetIntent");
		Activity activity = UnityPlayer.currentActivity;
		return activity.getIntent();
	}

    public void SetLocalNotification(int id, String message, String title, int delaySeconds, String option) {
        Activity activity = UnityPlayer.currentActivity;

        Context context = activity.getApplicationContext();
        Intent callIntent = new Intent(context, LocalNotificationReceiver.class);
        callIntent.putExtra("TITLE", title);
        callIntent.putExtra("MESSAGE", message);
        callIntent.putExtra("NOTIFICATION_ID", id);
        callIntent.putExtra("EXTENTION", option);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, delaySeconds); // 発生時間セット

        // The id is also the request code, so scheduling the same id again replaces the earlier
        // pending alarm through FLAG_CANCEL_CURRENT, while alarms with different ids run side by
        // side.
        PendingIntent pending = PendingIntent.getBroadcast(context, id, callIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarm.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pending);
    }

    public void CancelLocalNotification(int id) {
        Activity activity = UnityPlayer.currentActivity;

        Context context = activity.getApplicationContext();

        // Extras don't take part in intent matching, so a bare intent to the same receiver with
        // the same id identifies the scheduled alarm.
        PendingIntent pending = PendingIntent.getBroadcast(context, id, new Intent (context, LocalNotificationReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pending);
    }

}
