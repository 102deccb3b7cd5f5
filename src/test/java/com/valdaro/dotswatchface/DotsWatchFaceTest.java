/*
 * Robolectric tests that drive DotsWatchFace's engine the way the Wear system would, then read the
 * result back out of the drawn pixels. A frame is 320 by 320 pixels, read as a 32 by 32 grid of
 * 10-pixel cells. A digit is a 3 by 5 pattern matched against DIGITS; hours and minutes use d = 2
 * grid cells per pattern cell, seconds and date use d = 1. Config is stored through
 * DotsWatchFaceUtil either before startEngine or afterwards, to test a change arriving. Some tests
 * change the default time zone, and restoreTimeZone puts it back after each test.
 */
package com.valdaro.dotswatchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.wearable.watchface.CanvasWatchFaceService;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DotsWatchFaceTest {

    /** The 3x5 cells of each digit, row by row. */
    private static final List<String> DIGITS = Arrays.asList(
            "111101101101111", "001001001001001", "111001111100111", "111001111001111",
            "101101111001001", "111100111001111", "111100111101111", "111001001001001",
            "111101111101111", "111101111001111");

    /**
     * The opaque ARGB value expected for the "Teal" accent.
     */
    private static final int TEAL = 0xFF009688;

    /**
     * JUnit makes a new instance for each test, so this holds the default zone from before that
     * test.
     */
    private final TimeZone mDefaultZone = TimeZone.getDefault();

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(mDefaultZone);
    }

    /** Does the Wear system's part: creates the face's engine and makes it visible. */
    static CanvasWatchFaceService.Engine startEngine() {
        DotsWatchFace service = Robolectric.buildService(DotsWatchFace.class).create().get();
        // The service only builds the engine; the engine's own callbacks below stand in for the
        // Wear system.
        CanvasWatchFaceService.Engine engine = service.onCreateEngine();
        // No SurfaceHolder exists here; the stub engine ignores the argument.
        engine.onCreate(null);
        // Made visible because the tick loop and the time zone refresh tests look for what the
        // face does while visible.
        engine.onVisibilityChanged(true);
        return engine;
    }

    static GoogleApiClient client() {
        return new GoogleApiClient.Builder(RuntimeEnvironment.getApplication())
                .addApi(Wearable.API).build();
    }

    static DataMap storedConfig() {
        // A one-element array lets the anonymous callback hand its result out.
        final DataMap[] stored = new DataMap[1];
        DotsWatchFaceUtil.fetchConfigDataMap(client(),
                new DotsWatchFaceUtil.FetchConfigDataMapCallback() {
                    @Override
                    public void onConfigDataMapFetched(DataMap config) {
                        stored[0] = config;
                    }
                });
        // This is null unless the callback has already run, so callers rely on the fetch
        // completing before this line.
        return stored[0];
    }

    /** Draws a 320 x 320 frame; shown is set to the time it shows, to the second. */
    static Bitmap frame(CanvasWatchFaceService.Engine engine, Calendar shown) {
        // Draws again whenever the wall-clock second changed during drawing, since the frame could
        // then show either second. Example: it starts at 12:00:05.990 and finishes at
        // 12:00:06.010, so it draws again.
        while (true) {
            long second = System.currentTimeMillis() / 1000;
            Bitmap bitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
            engine.onDraw(new Canvas(bitmap), new Rect(0, 0, 320, 320));
            if (System.currentTimeMillis() / 1000 == second) {
                // Truncated to the whole second. shown keeps its own zone, so callers read its
                // fields in the zone the test set.
                shown.setTimeInMillis(second * 1000);
                return bitmap;
            }
        }
    }

    /** The colour inside the dot of cell (i, j), clear of an unlit dot's outline. */
    static int dot(Bitmap frame, int i, int j) {
        // Cell (9, 5) is read at pixel (97, 55): 10 pixels per cell, offset 7 across and 5 down.
        return frame.getPixel(i * 10 + 7, j * 10 + 5);
    }

    private static boolean lit(Bitmap frame, int i, int j) {
        // Lit means anything other than the background at (0, 0), so on a light theme a black dot
        // counts as lit.
        return dot(frame, i, j) != frame.getPixel(0, 0);
    }

    private static int litCount(Bitmap frame) {
        int count = 0;
        // 32 cells of 10 pixels cover the whole 320-pixel frame.
        for (int i = 0; i < 32; i++) {
            for (int j = 0; j < 32; j++) {
                count += lit(frame, i, j) ? 1 : 0;
            }
        }
        return count;
    }

    /** The two-digit number whose tens start at cell (x, y) and ones at (x1, y1), or -1. */
    private static int number(Bitmap frame, int x, int y, int x1, int y1, int d) {
        int tens = digit(frame, x, y, d), ones = digit(frame, x1, y1, d);
        // An unknown pattern gives -1, for example where nothing is drawn, and the whole number is
        // then -1.
        return tens < 0 || ones < 0 ? -1 : tens * 10 + ones;
    }

    private static int digit(Bitmap frame, int x, int y, int d) {
        StringBuilder cells = new StringBuilder();
        for (int row = 0; row < 5; row++) {
            for (int column = 0; column < 3; column++) {
                // With d = 2, the hours tens digit at (9, 5) samples columns 9, 11, 13 and rows 5,
                // 7, 9, 11, 13, one cell of each 2 by 2 block.
                cells.append(lit(frame, x + column * d, y + row * d) ? '1' : '0');
            }
        }
        // DIGITS is ordered 0 to 9, so the index is the digit; any other pattern gives -1.
        return DIGITS.indexOf(cells.toString());
    }

    /** The lit cells of a number's two digits, each cell d by d dots. */
    private static int cells(int number, int d) {
        // Example: 10 is "001001001001001" (5 ones) plus "111101101101111" (12 ones), 17 cells; at
        // d = 2 that is 17 * 4 = 68 lit cells.
        return (DIGITS.get(number / 10) + DIGITS.get(number % 10)).replace("0", "").length() * d * d;
    }

    private static int hours(Bitmap frame) {
        // Each big digit is 6 cells wide, so its partner starts 8 cells on; minutes use the same
        // columns 12 rows lower.
        return number(frame, 9, 5, 17, 5, 2);
    }

    private static int minutes(Bitmap frame) {
        return number(frame, 9, 17, 17, 17, 2);
    }

    private static int seconds(Bitmap frame) {
        // Seconds step down and to the right: tens in columns 25 to 27, rows 11 to 15; ones in
        // columns 28 to 30, rows 16 to 20. The date uses the same layout at columns 1 and 4.
        return number(frame, 25, 11, 28, 16, 1);
    }

    private static int date(Bitmap frame) {
        return number(frame, 1, 11, 4, 16, 1);
    }

    static void storeConfig(DataMap config) {
        DotsWatchFaceUtil.putConfigDataItem(client(), config);
    }

    /** A zone where it is now between 00:00 and 01:59, so 12-hour and 24-hour hours differ. */
    private static TimeZone midnightZone() {
        // The hour now in UTC, 0 to 23.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // utcHour + offset is always 0 mod 24, and the offset stays in -12..11. Example: utcHour
        // 15 gives floorMod(-3, 24) - 12 = 9, so 15 + 9 = 24, which is 00 local.
        int offset = Math.floorMod(12 - utcHour, 24) - 12;
        // %+03d always writes a sign and two digits, for example "GMT-03:00" or "GMT+09:00".
        return TimeZone.getTimeZone(String.format("GMT%+03d:00", offset));
    }

    @Test
    public void drawsTheTimeAsLitDots() {
        CanvasWatchFaceService.Engine engine = startEngine();
        Calendar shown = Calendar.getInstance();
        Bitmap frame = frame(engine, shown);

        // HOUR_OF_DAY is 0 to 23, so the default config shows 24-hour time.
        assertEquals(shown.get(Calendar.HOUR_OF_DAY), hours(frame));
        assertEquals(shown.get(Calendar.MINUTE), minutes(frame));
        assertEquals(shown.get(Calendar.SECOND), seconds(frame));
        // An exact total means nothing else is lit: the date is off by default, and unlit dots
        // match the background inside.
        assertEquals(cells(hours(frame), 2) + cells(minutes(frame), 2)
                + cells(seconds(frame), 1), litCount(frame));
        assertEquals(Color.BLACK, frame.getPixel(0, 0));
        assertEquals(Color.WHITE, dot(frame, 9, 5));
        // Unlit dots are drawn as outlines by default.
        assertNotEquals(Color.BLACK, frame.getPixel(5, 5));
    }

    @Test
    public void ambientModeDrawsOnlyTheLitDotsInTheAccentColorOnBlack() {
        DataMap config = new DataMap();
        config.putString("COLOR", "Teal");
        config.putBoolean("THEME", true);
        config.putBoolean("DATE", true);
        storeConfig(config);
        CanvasWatchFaceService.Engine engine = startEngine();

        engine.onAmbientModeChanged(true);
        Calendar shown = Calendar.getInstance();
        Bitmap frame = frame(engine, shown);
        assertEquals(shown.get(Calendar.MINUTE), minutes(frame));
        // Ambient hides seconds and the date even though DATE is stored as true.
        assertEquals("no seconds, no date", cells(hours(frame), 2) + cells(minutes(frame), 2),
                litCount(frame));
        assertEquals(Color.BLACK, frame.getPixel(0, 0));
        assertEquals("no unlit dots", Color.BLACK, frame.getPixel(5, 5));
        // In ambient the accent stays teal on black even with THEME on.
        assertEquals(TEAL, dot(frame, 9, 5));

        engine.onAmbientModeChanged(false);
        frame = frame(engine, shown);
        // Back in interactive mode with THEME on, the background takes the accent colour and lit
        // dots turn black.
        assertEquals("the theme is back", TEAL, frame.getPixel(0, 0));
        assertEquals(Color.BLACK, dot(frame, 9, 5));
        assertEquals(shown.get(Calendar.DAY_OF_MONTH), date(frame));
    }

    @Test
    public void lowBitAmbientTurnsAntiAliasingOffInAmbientOnly() {
        CanvasWatchFaceService.Engine engine = startEngine();
        Bundle properties = new Bundle();
        properties.putBoolean(CanvasWatchFaceService.PROPERTY_LOW_BIT_AMBIENT, true);
        // The property is set before ambient is entered; the test then checks that it takes effect
        // only there.
        engine.onPropertiesChanged(properties);

        engine.onAmbientModeChanged(true);
        // With the default white on black, any pixel that is neither pure black nor pure white is
        // an anti-aliased edge.
        assertFalse(hasEdgeShades(frame(engine, Calendar.getInstance())));
        engine.onAmbientModeChanged(false);
        assertTrue(hasEdgeShades(frame(engine, Calendar.getInstance())));
    }

    private static boolean hasEdgeShades(Bitmap frame) {
        for (int x = 0; x < 320; x++) {
            for (int y = 0; y < 320; y++) {
                int pixel = frame.getPixel(x, y);
                if (pixel != Color.BLACK && pixel != Color.WHITE) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void perSecondLoopRunsOnlyWhileVisibleAndInteractive() {
        CanvasWatchFaceService.Engine engine = startEngine();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // idle runs every task that is due, so what is left scheduled is the next tick.
        looper.idle();
        long delay = looper.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
        // The next tick must be strictly in the future and at most one second away.
        assertTrue("next tick within a second, was " + delay, delay > 0 && delay <= 1000);

        engine.onAmbientModeChanged(true);
        // Duration.ZERO is what Robolectric reports when no task is scheduled, so ambient stops
        // the tick loop.
        assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());
        engine.onAmbientModeChanged(false);
        // Leaving ambient posts work at once, so the looper has something to run.
        assertFalse(looper.isIdle());
        engine.onVisibilityChanged(false);
        assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());
    }

    @Test
    public void followsTimeZoneChangesWhileVisible() {
        // The engine starts in +05, so its clock holds that zone until it learns of the change.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:00"));
        CanvasWatchFaceService.Engine engine = startEngine();
        Calendar shown = Calendar.getInstance(TimeZone.getTimeZone("GMT-07:00"));

        TimeZone.setDefault(shown.getTimeZone());
        RuntimeEnvironment.getApplication()
                .sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        // idle delivers the broadcast to the face's receiver; the hours must then follow -07.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown.get(Calendar.HOUR_OF_DAY), hours(frame(engine, shown)));
    }

    @Test
    public void becomingVisibleRefreshesTheZoneAndEveryHourShowsItsDigits() {
        CanvasWatchFaceService.Engine engine = startEngine();
        Calendar shown = Calendar.getInstance();
        // 27 consecutive offsets move the local hour through all 24 values at least once.
        for (int offset = -12; offset <= 14; offset++) {
            shown.setTimeZone(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
            TimeZone.setDefault(shown.getTimeZone());
            engine.onVisibilityChanged(false);
            // Only the hide and show cycle happens, with no broadcast, so becoming visible must
            // reread the zone.
            engine.onVisibilityChanged(true);
            assertEquals(shown.get(Calendar.HOUR_OF_DAY), hours(frame(engine, shown)));
        }
    }

    @Test
    public void startCompletesTheStoredConfigAndAppliesIt() {
        // midnightZone makes 24-hour time 0 or 1, so the 12-hour display differs from it.
        TimeZone.setDefault(midnightZone());
        DataMap config = new DataMap();
        config.putString("COLOR", "Red");
        config.putBoolean("AM", true);
        config.putBoolean("DOTS", false);
        // THEME and DATE are left out; startEngine must add them and store them back.
        storeConfig(config);

        CanvasWatchFaceService.Engine engine = startEngine();
        DataMap stored = storedConfig();
        assertEquals("Red", stored.getString("COLOR"));
        assertTrue(stored.getBoolean("AM"));
        assertFalse(stored.getBoolean("DOTS"));
        assertFalse(stored.getBoolean("THEME"));
        assertFalse(stored.getBoolean("DATE"));

        Calendar shown = Calendar.getInstance();
        Bitmap frame = frame(engine, shown);
        int hour = shown.get(Calendar.HOUR);
        assertEquals("midnight is 12", hour == 0 ? 12 : hour, hours(frame));
        // Cell (13, 5) is the top of the third column of the hours tens digit; it is lit for both
        // 0 and 1, the only tens a 12-hour hour has, and must be red.
        assertEquals(0xFFF44336, dot(frame, 13, 5));
        assertEquals("no unlit dots", Color.BLACK, frame.getPixel(5, 5));
    }

    @Test
    public void appliesAConfigChangeWhenItArrives() {
        CanvasWatchFaceService.Engine engine = startEngine();
        // The path shares the prefix but is not the face's own, so the face must keep the default
        // black background.
        PutDataMapRequest request = PutDataMapRequest.create("/watch_face_config/Other");
        request.getDataMap().putBoolean("THEME", true);
        Wearable.DataApi.putDataItem(client(), request.asPutDataRequest());
        Calendar shown = Calendar.getInstance();
        assertEquals("another path is ignored", Color.BLACK, frame(engine, shown).getPixel(0, 0));

        // Built from the stored map, since storeConfig replaces the whole item and would drop any
        // key missing from change.
        DataMap change = storedConfig();
        change.putString("COLOR", "Magenta");
        change.putBoolean("THEME", true);
        change.putBoolean("DATE", true);
        storeConfig(change);
        Bitmap frame = frame(engine, shown);
        // Magenta is not a known colour, so the themed background falls back to white.
        assertEquals("an unknown color is white", Color.WHITE, frame.getPixel(0, 0));
        assertEquals(Color.BLACK, dot(frame, 9, 5));
        assertEquals(shown.get(Calendar.DAY_OF_MONTH), date(frame));
    }
}
