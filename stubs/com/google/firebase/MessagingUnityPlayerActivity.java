// Stand-in for Firebase Messaging's Unity activity, which no registry here serves.
package com.google.firebase;

import com.unity3d.player.UnityPlayerActivity;

public class MessagingUnityPlayerActivity extends UnityPlayerActivity {
}
