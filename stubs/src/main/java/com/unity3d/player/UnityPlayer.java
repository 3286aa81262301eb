// Stand-in for Unity's player: a message to a game object is logged under the tag "UnityPlayer"
// as "<object> <method> <message>", so a run shows what Unity would get.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("UnityPlayer", gameObject + " " + methodName + " " + message);
    }
}
