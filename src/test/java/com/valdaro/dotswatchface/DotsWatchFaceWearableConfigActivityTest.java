/*
 * Robolectric tests of the settings activity: its header, its five rows with their labels and
 * circle colours, what a tap stores, and how the header and rows react to scrolling. start may
 * store a COLOR first, then builds the activity to its resumed, visible state. The row helpers
 * take the list's nth attached child, which is the row at adapter position n only while the list
 * has not scrolled past its first row. DotsWatchFaceTest's storedConfig and startEngine check what
 * reached the shared data item and the face.
 */
package com.valdaro.dotswatchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.wearable.view.CircledImageView;
import android.support.wearable.view.WearableListView;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.wearable.DataMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DotsWatchFaceWearableConfigActivityTest {

    /**
     * Set by start; every helper reads it, so each test calls start first.
     */
    private DotsWatchFaceWearableConfigActivity mActivity;

    private DotsWatchFaceWearableConfigActivity start(String storedColor) {
        // With null nothing is stored, so the activity sees only what earlier steps stored, if
        // anything.
        if (storedColor != null) {
            DataMap config = new DataMap();
            config.putString("COLOR", storedColor);
            DotsWatchFaceTest.storeConfig(config);
        }
        mActivity = Robolectric.buildActivity(DotsWatchFaceWearableConfigActivity.class)
                .setup().get();
        return mActivity;
    }

    private View row(int position) {
        WearableListView list = mActivity.findViewById(R.id.color_picker);
        // This is a child index, not an adapter position.
        return list.getChildAt(position);
    }

    private String label(int position) {
        return ((TextView) row(position).findViewById(R.id.label)).getText().toString();
    }

    private CircledImageView circle(int position) {
        return row(position).findViewById(R.id.color);
    }

    private int circleColor(int position) {
        CircledImageView circle = circle(position);
        Bitmap bitmap = Bitmap.createBitmap(circle.getWidth(), circle.getHeight(),
                Bitmap.Config.ARGB_8888);
        circle.draw(new Canvas(bitmap));
        // The stub draws a filled circle at the view's centre, so the centre pixel shows the
        // circle colour whenever the radius is above zero.
        return bitmap.getPixel(circle.getWidth() / 2, circle.getHeight() / 2);
    }

    @Test
    public void showsAHeaderAndOneRowPerSettingFromTheStoredConfig() {
        start("Teal");

        assertEquals("Settings", ((TextView) mActivity.findViewById(R.id.header)).getText());
        // All five rows are attached at once, so every child index below is a row.
        assertEquals(5, ((WearableListView) mActivity.findViewById(R.id.color_picker)).getChildCount());
        assertEquals("Accent color\nTeal", label(0));
        assertEquals(0xFF009688, circleColor(0));
        assertEquals("Theme\nDark", label(1));
        assertEquals(Color.BLACK, circleColor(1));
        assertEquals("Am/Pm\nPm", label(2));
        assertEquals("Background dots\nOn", label(3));
        assertEquals("Date\nOff", label(4));

        DataMap stored = DotsWatchFaceTest.storedConfig();
        assertEquals("Teal", stored.getString("COLOR"));
        assertTrue("the defaults are written", stored.getBoolean("DOTS"));
        // Exactly five keys: the activity filled in the four missing defaults and stored them next
        // to COLOR.
        assertEquals(5, stored.keySet().size());
    }

    @Test
    public void tappingARowFlipsOnlyItsKeyAndTheWatchFaceAppliesIt() {
        // The engine runs beside the activity; the frame taken after the tap shows that the stored
        // change reaches the face.
        CanvasWatchFaceService.Engine engine = DotsWatchFaceTest.startEngine();
        start(null);

        // Row 1 is Theme; the tap turns THEME from false to true and leaves DOTS and COLOR as they
        // were.
        row(1).performClick();
        assertEquals("Theme\nLight", label(1));
        assertEquals(Color.WHITE, circleColor(1));
        DataMap stored = DotsWatchFaceTest.storedConfig();
        assertTrue(stored.getBoolean("THEME"));
        assertTrue(stored.getBoolean("DOTS"));
        assertEquals("White", stored.getString("COLOR"));
        Bitmap frame = DotsWatchFaceTest.frame(engine, Calendar.getInstance());
        assertEquals("themed background", Color.WHITE, frame.getPixel(0, 0));

        row(4).performClick();
        assertEquals("Date\nOn", label(4));
        assertTrue(DotsWatchFaceTest.storedConfig().getBoolean("DATE"));
    }

    @Test
    public void tappingTheColorRowMovesToTheNextColorAndWraps() {
        start("Blue Grey");
        assertEquals(0xFF607D8B, circleColor(0));

        // White follows Blue Grey, so the colour list wraps from its end back to its start; Red
        // follows White.
        row(0).performClick();
        assertEquals("Accent color\nWhite", label(0));
        assertEquals(Color.WHITE, circleColor(0));
        assertEquals("White", DotsWatchFaceTest.storedConfig().getString("COLOR"));

        row(0).performClick();
        assertEquals("Accent color\nRed", label(0));
        assertEquals("Red", DotsWatchFaceTest.storedConfig().getString("COLOR"));
    }

    @Test
    public void theHeaderMovesWithTheListAndTheCentralRowIsExpanded() {
        start(null);
        View header = mActivity.findViewById(R.id.header);
        WearableListView list = mActivity.findViewById(R.id.color_picker);
        View content = mActivity.findViewById(R.id.content);
        // A square screen's insets; Robolectric's window hands them to no view of the layout.
        content.dispatchApplyWindowInsets(content.getRootWindowInsets());
        // The padding comes from resources only once the insets have been dispatched.
        assertEquals(mActivity.getResources().getDimensionPixelSize(R.dimen.content_padding_start),
                content.getPaddingStart());

        // At rest row 1 is nearest the list's centre, so it is drawn at full alpha with a radius
        // of 20; the other rows are at 0.5 and 15.
        TextView central = row(1).findViewById(R.id.label);
        assertEquals(1f, central.getAlpha(), 0);
        assertEquals(20f, circle(1).getCircleRadius(), 0);
        assertEquals(.5f, ((TextView) row(3).findViewById(R.id.label)).getAlpha(), 0);
        assertEquals(15f, circle(3).getCircleRadius(), 0);

        // idleFor lets the scroll callbacks and the row animations finish; after 100 pixels, row 3
        // is the central one.
        list.scrollBy(0, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(list.computeVerticalScrollOffset() > 0);
        // The header moves up by exactly the list's scroll offset.
        assertEquals(-list.computeVerticalScrollOffset(), header.getTranslationY(), 0);
        assertEquals(.5f, central.getAlpha(), 0);
        assertEquals(1f, ((TextView) row(3).findViewById(R.id.label)).getAlpha(), 0);
        assertEquals(20f, circle(3).getCircleRadius(), 0);

        // A negative offset is passed straight to the listener; the header is clamped at zero
        // instead of moving down.
        mActivity.onAbsoluteScrollChange(-10);
        assertEquals("never below its place", 0f, header.getTranslationY(), 0);
    }
}
