package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's activity, which the game's activity extends. A plain Activity.
 */
public class UnityPlayerActivity extends Activity {
}
