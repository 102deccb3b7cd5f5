/*
 * Renders the face and its settings screen once, the way the Wear system would show them, and
 * saves each picture for viewing. The engine comes from DotsWatchFaceTest.startEngine and frames
 * from DotsWatchFaceTest.frame, first interactive and then ambient. The settings activity is drawn
 * from its decor view. Each bitmap is written as a PNG under target.
 */
package com.valdaro.dotswatchface;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * The start: does the Wear system's part. It creates the watch face, drives its engine, draws an
 * interactive and an ambient frame, opens the settings screen, and writes each as a PNG file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DotsWatchFaceStart {

    @Test
    public void start() throws IOException {
        CanvasWatchFaceService.Engine engine = DotsWatchFaceTest.startEngine();
        write(DotsWatchFaceTest.frame(engine, Calendar.getInstance()), "watch-face.png");

        // The engine stays in ambient from here on; the settings activity does not use it.
        engine.onAmbientModeChanged(true);
        write(DotsWatchFaceTest.frame(engine, Calendar.getInstance()), "watch-face-ambient.png");

        Activity settings = Robolectric.buildActivity(DotsWatchFaceWearableConfigActivity.class)
                .setup().get();
        // setup() takes the activity through create, resume and visible, so the decor view has
        // been laid out and its width and height are non-zero, as createBitmap requires.
        View window = settings.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        write(screen, "settings.png");
    }

    private static void write(Bitmap bitmap, String name) throws IOException {
        // The path is relative to the working directory; FileOutputStream throws if target does
        // not exist there.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file.getAbsolutePath());
    }
}
