// Stand-in for the Unity engine's player (the engine is not served): logs, under tag "Unity", what the engine would receive.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public void pause() {
        Log.i("Unity", "player paused");
    }

    public void resume() {
        Log.i("Unity", "player resumed");
    }

    public static void UnitySendMessage(String gameObject, String method, String arg) {
        Log.i("Unity", gameObject + "." + method + " " + arg);
    }
}
