/*
 * Stand-in for the Wearable support library's CanvasWatchFaceService, which no registry here serves.
 * On a watch the Wear system hosts the face; here a plain Service is created by its host
 * (Robolectric, or the start example), which calls the engine's callbacks and onDraw itself.
 */
package android.support.wearable.watchface;

import android.app.Service;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

public abstract class CanvasWatchFaceService extends Service {

    /** The key of the low-bit ambient property in the bundle passed to onPropertiesChanged. */
    public static final String PROPERTY_LOW_BIT_AMBIENT = "low_bit_ambient";

    public abstract Engine onCreateEngine();

    @Override
    public IBinder onBind(Intent intent) {
        // No binder is returned, unlike the library service that the Wear system binds to; here
        // the host calls the engine directly.
        return null;
    }

    public class Engine {
        private boolean mVisible, mInAmbientMode;

        public void onCreate(SurfaceHolder holder) {
        }

        public void onDestroy() {
        }

        public void onVisibilityChanged(boolean visible) {
            mVisible = visible;
        }

        public void onApplyWindowInsets(WindowInsets insets) {
        }

        public void onPropertiesChanged(Bundle properties) {
        }

        public void onTimeTick() {
        }

        public void onAmbientModeChanged(boolean inAmbientMode) {
            mInAmbientMode = inAmbientMode;
        }

        public void onDraw(Canvas canvas, Rect bounds) {
        }

        /** Asks for a new frame. The host draws frames by calling onDraw, so nothing is done here. */
        public void invalidate() {
        }

        public boolean isVisible() {
            return mVisible;
        }

        public boolean isInAmbientMode() {
            return mInAmbientMode;
        }

        /** The style tells the Wear system how to show its own UI over the face; no host reads it here. */
        public void setWatchFaceStyle(WatchFaceStyle style) {
        }
    }
}
