/*
 * Draws a digital watch face on a 32 by 32 grid of dots. Lit dots spell the hour and minute in
 * large digits, and in interactive mode they also show seconds and, optionally, the day of month
 * in small digits. While the face is visible and interactive, the engine redraws once per second
 * through a handler message that reschedules itself; in ambient mode the system's minute tick
 * drives redraws. Settings arrive as a DataMap over the Wearable Data API, both at startup and
 * whenever the config item changes. They update flags and paint colors that onDraw and getDots
 * read on the next frame.
 */
package com.valdaro.dotswatchface;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DotsWatchFace extends CanvasWatchFaceService {

    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    /**
     * Message code for the single kind of message EngineHandler acts on; it is also the key used
     * to remove pending redraws.
     */
    private static final int MSG_UPDATE_TIME = 0;

    /**
     * Used both as the redraw period and as the unit for aligning each redraw to the start of a
     * whole second.
     */
    private static final long INTERACTIVE_UPDATE_RATE_MS = TimeUnit.SECONDS.toMillis(1);

    /**
     * Holds all drawing state and reacts to visibility, ambient, time zone and Data API events,
     * all of which end in an invalidate so onDraw repaints.
     */
    private class Engine extends CanvasWatchFaceService.Engine implements DataApi.DataListener,
            GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

        /**
         * Holds the engine only weakly, so a message left in the queue does not keep the engine
         * reachable.
         */
        final Handler mUpdateTimeHandler = new EngineHandler(this);
        /**
         * Defaults before any config arrives: light-on-black theme, 24-hour clock, unlit dots
         * shown, date hidden.
         */
        boolean mAmbient, mLowBitAmbient, mRegisteredTimeZoneReceiver = false,
                isRound, mInteractiveTheme = false, mInteractiveAm = false,
                mInteractiveDots = true, mInteractiveDate = false;
        /**
         * Matched against the names in adjustPaintColorToCurrentMode; any name not listed there
         * falls back to white.
         */
        String mInteractiveAccentColor = "White";
        Calendar mCalendar;
        Paint mBackgroundPaint, mStrokePaint, mFillPaint;

        /**
         * Fires on time zone and locale changes, so the next frame uses the new zone instead of
         * the one cached in mCalendar.
         */
        final BroadcastReceiver mTimeZoneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mCalendar.setTimeZone(TimeZone.getDefault());
                invalidate();
            }
        };

        /**
         * Built with the engine but connected only when the face becomes visible; onConnected is
         * what registers the data listener.
         */
        GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(DotsWatchFace.this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Wearable.API)
                .build();

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);

            // The system clock is hidden because the face draws its own time, and the status bar
            // and hotword indicator sit top-centre with protection behind them.
            setWatchFaceStyle(new WatchFaceStyle.Builder(DotsWatchFace.this)
                    .setCardPeekMode(WatchFaceStyle.PEEK_MODE_SHORT)
                    .setAmbientPeekMode(WatchFaceStyle.AMBIENT_PEEK_MODE_HIDDEN)
                    .setBackgroundVisibility(WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE)
                    .setShowSystemUiTime(false)
                    .setStatusBarGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL)
                    .setHotwordIndicatorGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL)
                    .setShowUnreadCountIndicator(true)
                    .setViewProtectionMode(WatchFaceStyle.PROTECT_STATUS_BAR
                            | WatchFaceStyle.PROTECT_HOTWORD_INDICATOR)
                    .build());

            Resources resources = DotsWatchFace.this.getResources();

            mBackgroundPaint = new Paint();
            mBackgroundPaint.setColor(resources.getColor(R.color.background));

            // Both paints start in the digital_text color and keep it until
            // adjustPaintColorToCurrentMode first runs with the accent color.
            mStrokePaint = createStrokePaint(resources.getColor(R.color.digital_text));

            mFillPaint = createFillPaint(resources.getColor(R.color.digital_text));

            mCalendar = Calendar.getInstance();

            // Loads config once here; onConnected repeats this after each connect.
            updateConfigDataItemAndUiOnStartup();
        }

        @Override
        public void onDestroy() {
            // Drops any queued tick so no redraw is scheduled after the engine is gone.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            super.onDestroy();
        }

        /**
         * Outline paint used for the small unlit dots.
         */
        private Paint createStrokePaint(int color) {
            Paint strokePaint = new Paint();
            strokePaint.setColor(color);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setAntiAlias(true);
            return strokePaint;
        }

        /**
         * Paint for lit dots; FILL_AND_STROKE fills the circle and also draws its edge.
         */
        private Paint createFillPaint(int color) {
            Paint fillPaint = new Paint();
            fillPaint.setColor(color);
            fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            fillPaint.setAntiAlias(true);
            return fillPaint;
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);

            if (visible) {
                mGoogleApiClient.connect();
                registerReceiver();
                // The receiver is unregistered while hidden, so a zone change made then would be
                // missed; the zone is re-read here.
                mCalendar.setTimeZone(TimeZone.getDefault());
            } else {
                unregisterReceiver();
                // Removes the data listener before disconnecting, and only when connected.
                if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                    Wearable.DataApi.removeListener(mGoogleApiClient, this);
                    mGoogleApiClient.disconnect();
                }
            }
            // Runs after both branches, so the per-second loop starts on becoming visible and
            // stops on becoming hidden.
            updateTimer();
        }

        private void registerReceiver() {
            // The flag keeps the receiver from being registered twice. Unregistering a receiver
            // that is not registered throws, so the matching guard in unregisterReceiver is needed
            // too.
            if (mRegisteredTimeZoneReceiver) {
                return;
            }
            mRegisteredTimeZoneReceiver = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
            filter.addAction(Intent.ACTION_LOCALE_CHANGED);
            DotsWatchFace.this.registerReceiver(mTimeZoneReceiver, filter);
        }

        private void unregisterReceiver() {
            if (!mRegisteredTimeZoneReceiver) {
                return;
            }
            mRegisteredTimeZoneReceiver = false;
            DotsWatchFace.this.unregisterReceiver(mTimeZoneReceiver);
        }

        @Override
        public void onApplyWindowInsets(WindowInsets insets) {
            super.onApplyWindowInsets(insets);
            isRound = insets.isRound();
        }

        @Override
        public void onPropertiesChanged(Bundle properties) {
            super.onPropertiesChanged(properties);
            // Low-bit ambient screens get anti-aliasing switched off while in ambient mode.
            mLowBitAmbient = properties.getBoolean(PROPERTY_LOW_BIT_AMBIENT, false);
        }

        @Override
        public void onTimeTick() {
            super.onTimeTick();
            // The per-second timer is stopped in ambient mode, so this minute tick is what keeps
            // the ambient face current.
            invalidate();
        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            super.onAmbientModeChanged(inAmbientMode);
            // Only a real mode change touches anti-aliasing, and only on low-bit screens; leaving
            // ambient turns it back on.
            if (mAmbient != inAmbientMode) {
                mAmbient = inAmbientMode;
                if (mLowBitAmbient) {
                    mStrokePaint.setAntiAlias(!inAmbientMode);
                    mFillPaint.setAntiAlias(!inAmbientMode);
                }
            }
            // Colors are recomputed on every call, because ambient mode overrides the theme.
            adjustPaintColorToCurrentMode();
            invalidate();
            // Stops the timer when entering ambient mode and restarts it when leaving.
            updateTimer();
        }

        /**
         * Turns the accent color name into a color resource, then assigns background and dot
         * colors from ambient state and the theme flag.
         */
        private void adjustPaintColorToCurrentMode() {

            int color;

            switch (mInteractiveAccentColor) {
                case "White":
                    color = getResources().getColor(R.color.White);
                    break;
                case "Red":
                    color = getResources().getColor(R.color.Red);
                    break;
                case "Pink":
                    color = getResources().getColor(R.color.Pink);
                    break;
                case "Purple":
                    color = getResources().getColor(R.color.Purple);
                    break;
                case "Deep Purple":
                    color = getResources().getColor(R.color.DeepPurple);
                    break;
                case "Indigo":
                    color = getResources().getColor(R.color.Indigo);
                    break;
                case "Light Blue":
                    color = getResources().getColor(R.color.LightBlue);
                    break;
                case "Teal":
                    color = getResources().getColor(R.color.Teal);
                    break;
                case "Green":
                    color = getResources().getColor(R.color.Green);
                    break;
                case "Light Green":
                    color = getResources().getColor(R.color.LightGreen);
                    break;
                case "Yellow":
                    color = getResources().getColor(R.color.Yellow);
                    break;
                case "Orange":
                    color = getResources().getColor(R.color.Orange);
                    break;
                case "Brown":
                    color = getResources().getColor(R.color.Brown);
                    break;
                case "Blue Grey":
                    color = getResources().getColor(R.color.BlueGrey);
                    break;
                default:
                    color = getResources().getColor(R.color.White);
                    break;
            }

            // Ambient mode ignores the theme: the background is black and dots use the accent
            // color.
            if (isInAmbientMode()) {
                mBackgroundPaint.setColor(Color.BLACK);
                mFillPaint.setColor(color);
                mStrokePaint.setColor(color);
            } else {
                if (!mInteractiveTheme) {
                    mBackgroundPaint.setColor(Color.BLACK);
                    mFillPaint.setColor(color);
                    mStrokePaint.setColor(color);
                } else {
                    mBackgroundPaint.setColor(color);
                    mFillPaint.setColor(Color.BLACK);
                    mStrokePaint.setColor(Color.BLACK);
                }
            }
        }

        @Override
        public void onDraw(Canvas canvas, Rect bounds) {
            // The black fill comes first, so in ambient mode the background paint is skipped and
            // the screen stays black.
            canvas.drawColor(Color.BLACK);
            if (!isInAmbientMode()) {
                canvas.drawRect(0,0,bounds.width(),bounds.height(),mBackgroundPaint);
            }

            mCalendar.setTimeInMillis(System.currentTimeMillis());

            // The face is a grid of dots; lit dots form the digits
            int nColumns = 32, nLines = 32;
            float column, line, rDots;
            column = (float) bounds.width() / nColumns;
            line = (float) bounds.height() / nLines;
            // The dot radius is 0.4 of a row height; a 320-pixel-tall face gives rows of 10 pixels
            // and dots of radius 4.
            rDots = line / 10 * 4;

            Boolean dots[][] = getDots(mCalendar, nColumns, nLines);

            float x, y;
            for (int i = 0; i < nColumns; i++) {
                // Each dot sits at the centre of its cell, which is half a cell in from the cell's
                // edge.
                x = i * column + column / 2;
                for (int j = 0; j < nLines; j++) {
                    y = j * line + line / 2;
                    // In interactive mode, unlit cells may show a 0.5-pixel outline when the DOTS
                    // setting is on; in ambient mode only lit dots are drawn.
                    if (!isInAmbientMode()) {
                        if (dots[i][j]) {
                            canvas.drawCircle(x, y, rDots, mFillPaint);
                        } else {
                            if (mInteractiveDots) {
                                canvas.drawCircle(x, y, 0.5f, mStrokePaint);
                            }
                        }
                    } else {
                        if (dots[i][j]) {
                            canvas.drawCircle(x, y, rDots, mFillPaint);
                        }
                    }
                }
            }

        }

        /**
         * Returns a grid indexed [column][row] with true for every lit dot. Hours and minutes use
         * double-size digits in a 2x2 block; seconds and date use single-size digits placed around
         * them.
         */
        private Boolean[][] getDots(Calendar calendar, int columns, int lines) {

            // A new Boolean array holds nulls, and onDraw unboxes every cell, so each cell is set
            // to false first.
            Boolean dots[][] = new Boolean[columns][lines];

            for (int i = 0; i < columns; i++) {
                for (int j = 0; j < lines; j++) {
                    dots[i][j] = false;
                }
            }

            // On the 32-cell grid, hour digits start at columns 9 and 17 on row 5, and minute
            // digits at the same columns on row 17. Each one spans 6 columns and 10 rows, so the
            // two pairs are separated by rows 15 and 16.
            int x1 = columns / 2 - 7, y1 = lines / 2 - 11;
            int x2 = columns / 2 + 1, y2 = lines / 2 - 11;
            int x3 = columns / 2 - 7, y3 = lines / 2 + 1;
            int x4 = columns / 2 + 1, y4 = lines / 2 + 1;
            // Seconds on the right edge, day of month on the left edge
            int x5 = columns - 7, y5 = lines / 2 - 5;
            int x7 = 1, y7 = lines / 2 - 5;

            int h;
            // The AM setting selects a 12-hour clock that shows 1 to 12; otherwise HOUR_OF_DAY
            // gives 0 to 23.
            if (mInteractiveAm) {
                // Calendar.HOUR runs 0-11, so noon and midnight are moved to 12.
                h = calendar.get(Calendar.HOUR);
                if (h == 0) {
                    h = 12;
                }
            } else {
                h = calendar.get(Calendar.HOUR_OF_DAY);
            }
            int m = calendar.get(Calendar.MINUTE);

            // A leading zero is drawn: at 09:47 the digits are 0, 9, 4 and 7.
            dots = numDraw(h / 10, dots, x1, y1, 2);
            dots = numDraw(h % 10, dots, x2, y2, 2);
            dots = numDraw(m / 10, dots, x3, y3, 2);
            dots = numDraw(m % 10, dots, x4, y4, 2);

            // Seconds and date appear only in interactive mode, since ambient frames are redrawn
            // just once a minute.
            if (!isInAmbientMode()) {
                int s = calendar.get(Calendar.SECOND);
                // The seconds' tens digit fills columns 25 to 27 on rows 11 to 15; the ones digit
                // is stepped down and right to columns 28 to 30 on rows 16 to 20.
                dots = numDraw(s / 10, dots, x5, y5, 1);
                dots = numDraw(s % 10, dots, x5 + 3, y5 + 5, 1);
                if (mInteractiveDate) {
                    int date = calendar.get(Calendar.DAY_OF_MONTH);
                    dots = numDraw(date / 10, dots, x7, y7, 1);
                    // The day's ones digit sits the same way as the seconds' ones digit, at
                    // columns 4-6 and rows 16-20.
                    dots = numDraw(date % 10, dots, x7 + 3, y7 + 5, 1);
                }
            }

            return dots;
        }

        // Each digit is a 3x5 grid of cells, each cell d by d dots, starting at (x, y)
        private Boolean[][] numDraw(int num, Boolean[][] dots, int x, int y, int d) {
            // Every caller passes a single decimal digit, from tens or ones by division and
            // remainder; any other value makes the result null.
            switch (num) {
                case 0: dots = zero(dots, x, y, d); break;
                case 1: dots = one(dots, x, y, d); break;
                case 2: dots = two(dots, x, y, d); break;
                case 3: dots = three(dots, x, y, d); break;
                case 4: dots = four(dots, x, y, d); break;
                case 5: dots = five(dots, x, y, d); break;
                case 6: dots = six(dots, x, y, d); break;
                case 7: dots = seven(dots, x, y, d); break;
                case 8: dots = eight(dots, x, y, d); break;
                case 9: dots = nine(dots, x, y, d); break;
                default: dots = null;
            }
            return dots;
        }

        /**
         * Each glyph method walks the 3d by 5d block and lights cells by a test on the cell
         * position. Zero lights everything except the middle column on rows 1 to 3, so with d of 2
         * the hole is 2 dots wide and 6 tall.
         */
        private Boolean[][] zero(Boolean[][] dots, int x, int y, int d) {
            for (int i = x; i < x + 3 * d; i++) {
                for (int j = y; j < y + 5 * d; j++) {
                    if (i < x + d || i >= x + 2 * d ||
                            j < y + d || j >= y + 4 * d) {
                        dots[i][j] = true;
                    }
                }
            }
            return dots;
        }

        /**
         * Lights only the right column of cells, over all five rows.
         */
        private Boolean[][] one(Boolean[][] dots, int x, int y, int d) {
            for (int i = x; i < x + 3 * d; i++) {
                for (int j = y; j < y + 5 * d; j++) {
                    if (i >= x + 2 * d) {
                        dots[i][j] = true;
                    }
                }
            }
            return dots;
        }

        /**
         * Starts from the full block and removes the left and middle cells of row 1 and the middle
         * and right cells of row 3, leaving the zigzag of a 2.
         */
        private Boolean[][] two(Boolean[][] dots, int x, int y, int d) {
            for (int i = x; i < x + 3 * d; i++) {
                for (int j = y; j < y + 5 * d; j++) {
                    if ((j < y + d || j >= y + 2 * d || i >= x + 2 * d) &&
                            (j < y + 3 * d || j >= y + 4 * d || i < x + d)) {
                        dots[i][j] = true;
                    }
                }
            }
            return dots;
        }

        /**
         * Like two, but both row 1 and row 3 keep only the right column, so every gap opens on the
         * left.
         */
        private Boolean[][] three(Boolean[][] dots, int x, int y, int d) {
            for (int i = x; i < x + 3 * d; i++) {
                for (int j = y; j < y + 5 * d; j++) {
                    if ((j < y + d || j >= y + 2 * d || i >= x + 2 * d) &&
                            (j < y + 3 * d || j >= y + 4 * d || i >= x + 2 * d)) {
                        dots[i][j] = true;
                    }
                }
            }
            return dots;
        }

        /**
         * Rows 0 and 1 light the side columns with the middle empty, row 2 is full, and rows 3 and
         * 4 keep only the right column.
         */
        private Boolean[][] four(Boolean[][] dots, int x, int y, int d) {
            for (int i = x; i < x + 3 * d; i++) {
                for (int j = y; j < y + 5 * d; j++) {
                    if ((j >= y + 2 * d || i < x + d || i >= x + 2 * d) &&
                            (j < y + 3 * d || i >= x + 2 * d)) {
                        dots[i][j] = true;
                    }
                }
            }
            return dots;
        }

        /**
         * Mirror of two: row 1 keeps only the left column and row 3 keeps only the right column.
         */
        private Boolean[][] five(Boolean[][] dots, int x, int y, int d) {
            for (int i = x; i < x + 3 * d; i++) {
                for (int j = y; j < y + 5 * d; j++) {
                    if ((j < y + d || j >= y + 2 * d || i < x + d) &&
                            (j < y + 3 * d || j >= y + 4 * d || i >= x + 2 * d)) {
                        dots[i][j] = true;
                    }
                }
            }
            return dots;
        }

        /**
         * Like five, except row 3 also keeps the left column, closing the lower loop.
         */
        private Boolean[][] six(Boolean[][] dots, int x, int y, int d) {
            for (int i = x; i < x + 3 * d; i++) {
                for (int j = y; j < y + 5 * d; j++) {
                    if ((j < y + d || j >= y + 2 * d || i < x + d) &&
                            (j < y + 3 * d || j >= y + 4 * d || i < x + d || i >= x + 2 * d)) {
                        dots[i][j] = true;
                    }
                }
            }
            return dots;
        }

        /**
         * The top row plus the right column.
         */
        private Boolean[][] seven(Boolean[][] dots, int x, int y, int d) {
            for (int i = x; i < x + 3 * d; i++) {
                for (int j = y; j < y + 5 * d; j++) {
                    if (j < y + d || i >= x + 2 * d) {
                        dots[i][j] = true;
                    }
                }
            }
            return dots;
        }

        /**
         * Full block with only the middle cell of rows 1 and 3 removed.
         */
        private Boolean[][] eight(Boolean[][] dots, int x, int y, int d) {
            for (int i = x; i < x + 3 * d; i++) {
                for (int j = y; j < y + 5 * d; j++) {
                    if ((j < y + d || j >= y + 2 * d || i < x + d || i >= x + 2 * d) &&
                            (j < y + 3 * d || j >= y + 4 * d || i < x + d || i >= x + 2 * d)) {
                        dots[i][j] = true;
                    }
                }
            }
            return dots;
        }

        /**
         * Like eight, but row 3 keeps only the right column, leaving the lower loop open on the
         * left.
         */
        private Boolean[][] nine(Boolean[][] dots, int x, int y, int d) {
            for (int i = x; i < x + 3 * d; i++) {
                for (int j = y; j < y + 5 * d; j++) {
                    if ((j < y + d || j >= y + 2 * d || i < x + d || i >= x + 2 * d) &&
                            (j < y + 3 * d || j >= y + 4 * d || i >= x + 2 * d)) {
                        dots[i][j] = true;
                    }
                }
            }
            return dots;
        }

        /**
         * Clears any pending tick and then, if needed, sends one at once, so there is never more
         * than one tick chain.
         */
        private void updateTimer() {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            if (shouldTimerBeRunning()) {
                mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
            }
        }

        private boolean shouldTimerBeRunning() {
            return isVisible() && !isInAmbientMode();
        }

        /**
         * Redraws, then waits until the next whole second. At a time ending in 250 ms the delay is
         * 1000 minus 250, which is 750 ms, so each frame shows a fresh second.
         */
        private void handleUpdateTimeMessage() {
            invalidate();
            if (shouldTimerBeRunning()) {
                long timeMs = System.currentTimeMillis();
                long delayMs = INTERACTIVE_UPDATE_RATE_MS
                        - (timeMs % INTERACTIVE_UPDATE_RATE_MS);
                mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, delayMs);
            }
        }

        /**
         * The callback receives the fetched map and passes it to
         * setDefaultValuesForMissingConfigKeys and putConfigDataItem before applying it to the
         * face.
         */
        private void updateConfigDataItemAndUiOnStartup() {
            DotsWatchFaceUtil.fetchConfigDataMap(mGoogleApiClient,
                    new DotsWatchFaceUtil.FetchConfigDataMapCallback() {
                        @Override
                        public void onConfigDataMapFetched(DataMap startupConfig) {

                            DotsWatchFaceUtil
                                    .setDefaultValuesForMissingConfigKeys(startupConfig);
                            DotsWatchFaceUtil
                                    .putConfigDataItem(mGoogleApiClient, startupConfig);
                            updateUiForConfigDataMap(startupConfig);
                        }
                    }
            );
        }

        @Override
        public void onDataChanged(DataEventBuffer dataEvents) {
            for (DataEvent dataEvent : dataEvents) {
                // Deleted items are skipped; only changed items carry settings.
                if (dataEvent.getType() != DataEvent.TYPE_CHANGED) {
                    continue;
                }

                DataItem dataItem = dataEvent.getDataItem();
                // Only the data item at this path holds this face's settings.
                if (!dataItem.getUri().getPath().equals(
                        "/watch_face_config/Dots")) {
                    continue;
                }

                DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItem);
                DataMap config = dataMapItem.getDataMap();

                updateUiForConfigDataMap(config);
            }
        }

        /**
         * Sends each key to the string or boolean handler, and invalidates once at the end if any
         * handler reports a change.
         */
        private void updateUiForConfigDataMap(final DataMap config) {
            boolean uiUpdated = false;
            String value;
            boolean state;

            for (String configKey : config.keySet()) {
                if (!config.containsKey(configKey)) {
                    continue;
                } else {
                    // COLOR is the only key read as a string; every other key is read as a
                    // boolean.
                    if (configKey.equals("COLOR")) {
                        value = config.getString(configKey);
                        if (updateUiForStringKey(configKey, value)) {
                            uiUpdated = true;
                        }
                    } else {
                        state = config.getBoolean(configKey);
                        if (updateUiForBooleanKey(configKey, state)) {
                            uiUpdated = true;
                        }
                    }
                }
            }

            if (uiUpdated) {
                invalidate();
            }
        }

        /**
         * THEME also recomputes the paint colors. AM, DOTS and DATE only set flags that getDots
         * and onDraw read. Unknown keys return false and change nothing.
         */
        private boolean updateUiForBooleanKey(String configKey, boolean state) {
            switch (configKey) {
                case "THEME":
                    mInteractiveTheme = state;
                    adjustPaintColorToCurrentMode();
                    break;
                case "AM":
                    mInteractiveAm = state;
                    break;
                case "DOTS":
                    mInteractiveDots = state;
                    break;
                case "DATE":
                    mInteractiveDate = state;
                    break;
                default:
                    return false;
            }
            invalidate();
            return true;
        }

        /**
         * Stores the accent name and recolors at once; any key other than COLOR returns false.
         */
        private boolean updateUiForStringKey(String configKey, String state) {
            boolean updated = false;
            switch (configKey) {
                case "COLOR":
                    mInteractiveAccentColor = state;
                    adjustPaintColorToCurrentMode();
                    invalidate();
                    updated = true;
                    break;
                default:
                    break;
            }
            return updated;
        }

        @Override
        public void onConnected(Bundle connectionHint) {
            // The listener is added on each connect, and the config is read again so settings
            // changed while disconnected are applied.
            Wearable.DataApi.addListener(mGoogleApiClient, this);
            updateConfigDataItemAndUiOnStartup();
        }

        @Override
        public void onConnectionSuspended(int cause) {
        }

        @Override
        public void onConnectionFailed(ConnectionResult result) {
        }
    }

    /**
     * Sends tick messages back to the engine while holding it only weakly.
     */
    private static class EngineHandler extends Handler {
        private final WeakReference<DotsWatchFace.Engine> mWeakReference;

        public EngineHandler(DotsWatchFace.Engine reference) {
            mWeakReference = new WeakReference<>(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            DotsWatchFace.Engine engine = mWeakReference.get();
            // If the engine has already been collected, the message is dropped and no further tick
            // is scheduled.
            if (engine != null) {
                switch (msg.what) {
                    case MSG_UPDATE_TIME:
                        engine.handleUpdateTimeMessage();
                        break;
                }
            }
        }
    }
}
