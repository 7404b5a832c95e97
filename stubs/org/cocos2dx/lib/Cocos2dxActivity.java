/*
 * Stand-in for the cocos2d-x engine's activity: the engine, which would draw the native game, is
 * not rebuilt here. A plain Activity is all that AppActivity needs of it.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
