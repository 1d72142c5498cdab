// Stand-in for the Unity engine's UnityPlayer (native engine, not served): a plain view in place of the
// AR scene. Messages sent with UnitySendMessage are written to the device log and the last one is shown;
// pause/resume/quit track the engine state, and input is consumed while the engine runs.
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.Gravity;
import android.view.InputEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

public class UnityPlayer extends FrameLayout {
    private static final String TAG = "UnityPlayer";
    private static UnityPlayer current;

    private final TextView scene;
    private boolean paused = true;
    private boolean quit;

    public UnityPlayer(Activity activity) {
        super(activity);
        scene = new TextView(activity);
        scene.setGravity(Gravity.CENTER);
        scene.setText("AR scene");
        addView(scene, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setFocusable(true);
        current = this;
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + "(" + message + ")");
        UnityPlayer player = current;
        if (player != null && !player.quit) player.scene.setText(gameObject + "." + method + "\n" + message);
    }

    public void quit() {
        quit = true;
        paused = true;
        if (current == this) current = null;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        if (!quit) paused = false;
    }

    public void lowMemory() {
        Log.i(TAG, "low memory");
    }

    public void configurationChanged(Configuration configuration) {
        Log.i(TAG, "configuration changed: " + configuration);
    }

    public void windowFocusChanged(boolean hasFocus) {
        if (hasFocus) resume();
    }

    public boolean injectEvent(InputEvent event) {
        return !quit && !paused;
    }
}
