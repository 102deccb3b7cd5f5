/*
 * Stand-in for the Wearable support library's WatchFaceStyle, which no registry here serves. It tells
 * the Wear system how to show its own UI over the face; no such system runs here, so it holds nothing.
 */
package android.support.wearable.watchface;

import android.app.Service;

public class WatchFaceStyle {
    public static final int PEEK_MODE_SHORT = 1;
    public static final int AMBIENT_PEEK_MODE_HIDDEN = 1;
    public static final int BACKGROUND_VISIBILITY_INTERRUPTIVE = 0;
    public static final int PROTECT_STATUS_BAR = 1;
    public static final int PROTECT_HOTWORD_INDICATOR = 2;

    public static class Builder {
        public Builder(Service service) {
        }

        public Builder setCardPeekMode(int mode) {
            return this;
        }

        public Builder setAmbientPeekMode(int mode) {
            return this;
        }

        public Builder setBackgroundVisibility(int visibility) {
            return this;
        }

        public Builder setShowSystemUiTime(boolean show) {
            return this;
        }

        public Builder setStatusBarGravity(int gravity) {
            return this;
        }

        public Builder setHotwordIndicatorGravity(int gravity) {
            return this;
        }

        public Builder setShowUnreadCountIndicator(boolean show) {
            return this;
        }

        public Builder setViewProtectionMode(int mode) {
            return this;
        }

        /**
         * build() hands back the same empty style whatever the setters were given, because every
         * setter here ignores its argument; the library's Builder keeps each value and build()
         * returns a style that carries them.
         */
        public WatchFaceStyle build() {
            return new WatchFaceStyle();
        }
    }
}
