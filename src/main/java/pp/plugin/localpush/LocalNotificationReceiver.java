/*
 * Builds and posts a notification when a scheduled alarm fires. onReceive reads the extras set by
 * LocalNotificationPlugin. On Android 8.0 and later it first creates the pp_channel channel, named
 * after the app_name string. It then configures the builder and attaches a tap intent that reopens
 * UnityPlayerActivity with the id, the option string and a TAP flag. The notification id is used
 * both for notify and as the request code of the tap PendingIntent, so a later alarm with the same
 * id replaces both.
 */
package pp.plugin.localpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import com.google.firebase.MessagingUnityPlayerActivity;
import com.unity3d.player.UnityPlayerActivity;

public class LocalNotificationReceiver extends BroadcastReceiver {
    public static final String DELETE_NOTIFICATION = "delete_notification";
    public static final String CLICK_NOTIFICATION = "click_notification";

    void StartActivity(Context context) {
        Intent intent = new Intent(context, MessagingUnityPlayerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra("TITLE");
        String message = intent.getStringExtra("MESSAGE");
        int notificationId = intent.getIntExtra("NOTIFICATION_ID", 0);
        String extention = intent.getStringExtra("EXTENTION");

        // The channel name stays empty when the app has no app_name string resource, since
        // getIdentifier then returns 0.
        String appName = "";
        int resourceId = context.getResources().getIdentifier("app_name", "string", context.getPackageName());
        if (resourceId != 0) {
            appName = context.getResources().getString(resourceId);
        }


        //通知アイコン
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.large_icon);
        NotificationManager notificationManager = (NotificationManager)  context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder notification;

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            notification = new Notification.Builder(context);
        }

        // Android8.0 以上に対応 NotificationChannel 周り
        else {
            NotificationChannel channel = new NotificationChannel("pp_channel", appName, NotificationManager.IMPORTANCE_DEFAULT);
            //通知ランプの色を決める
            channel.setLightColor(Color.GREEN);
            //ロック画面での表示設定
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            // Calling this on every alarm doesn't add a second channel; an existing pp_channel is
            // kept and only its name is updated.
            notificationManager.createNotificationChannel(channel);
            notification = new Notification.Builder(context,"pp_channel");
        }

        // A small icon is required, because Android rejects a notification posted without one.
        notification.setSmallIcon(R.drawable.ic_stat_name);

        //タイトル
        notification.setContentTitle(title);
        //内容
        notification.setContentText(message);
        //ステータスバーに出る場合表示される
        notification.setTicker(title);
        //通知が来た時のアイコン
        notification.setLargeIcon(largeIcon);
        //通知が来た時間
        notification.setWhen(System.currentTimeMillis());
        //デフォルトの通知音の設定
        notification.setDefaults(Notification.DEFAULT_ALL);
        // タップでキャンセルする場合に設定
        notification.setAutoCancel(true);

        //通知のカラー
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
            // setColor exists only from API 21, so the guard keeps older devices from failing on
            // the call.
            notification.setColor(Color.GREEN);
        }
        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launchIntent.setClassName(
                context.getPackageName(),
                UnityPlayerActivity.class.getName());
        // NEW_TASK is needed because the activity is started from outside any existing activity
        // task.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        //タップ時の遷移先
        PendingIntent contentIntent;

		launchIntent.putExtra("NOTIFICATION_ID", notificationId);
		launchIntent.putExtra("EXTENTION", extention);
        launchIntent.putExtra("TAP", true);

        //通知の派閥にのアクティビティ（スタック）を追加する
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // スタックの一番下に置くアクティビティ(所謂ルートアクティビティ)のクラスを渡す ルートアクティビティのクラスを直接startActivityで生成した時が新スタックになる
        stackBuilder.addParentStack(UnityPlayerActivity.class);
        stackBuilder.addNextIntent(launchIntent);
        // FLAG_CANCEL_CURRENT drops an earlier tap intent with the same id, so its stale extras
        // aren't reused.
        contentIntent = PendingIntent.getActivity(context, notificationId, launchIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        notification.setContentIntent(contentIntent);

        // Posting with an id that is already shown replaces that notification instead of adding
        // another.
        notificationManager.notify(notificationId, notification.build());
    }
}
