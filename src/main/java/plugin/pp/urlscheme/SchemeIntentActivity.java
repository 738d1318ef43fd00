/*
 * Receives a URL-scheme launch, brings UnityPlayerActivity to the front and closes itself. One
 * second later it sends the launching URI string to the OnOpenUrl method of the Unity object
 * UrlReceiver. The URI is kept in a static field that the static handler reads when its delayed
 * message fires.
 */
package plugin.pp.urlscheme;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class SchemeIntentActivity extends Activity {

	private static String Data;
    private static Handler sendMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message message)
        {
            UnityPlayer.UnitySendMessage("UrlReceiver", "OnOpenUrl", Data);
        }
    };


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Throws if the launching intent carries no data URI.
		Data = getIntent().getData().toString();
        Intent intent = new Intent(getApplication(), UnityPlayerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
        // Unity 側へ URL を渡すのは少し遅らせる
        sendMessageHandler.sendEmptyMessageDelayed(0,1000);
	}
}
