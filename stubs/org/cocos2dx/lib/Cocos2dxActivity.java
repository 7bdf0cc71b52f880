// Stand-in for the Cocos2d-x engine's activity (the engine is not rebuilt here): there is no GL thread.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    /** The stand-in has no GL thread, so the runnable runs on the main thread. */
    public void runOnGLThread(Runnable runnable) {
        // The engine instead queues the runnable on its GL surface's render thread.
        runOnUiThread(runnable);
    }
}
