/*
 * Shows the watch face settings as a scrolling list on the watch, and stores each change in the
 * shared config DataMap through DotsWatchFaceUtil. On every start the activity fetches the stored
 * map, fills in default values, writes the complete map back, copies the values into its fields,
 * and only then attaches the adapter, because each row reads those fields when it is bound. Row
 * labels from settings_array ("Theme", "Am/Pm", "Accent color", …) differ from config keys
 * ("THEME", "AM", "COLOR", …), and switch tables convert between the two in each direction. A tap
 * on a row changes that row's own copy of the value and sends only the matching config key. The
 * list's scroll position also slides the header up.
 */
package com.valdaro.dotswatchface;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.wearable.view.BoxInsetLayout;
import android.support.wearable.view.CircledImageView;
import android.support.wearable.view.WearableListView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;

/**
 * The activity registers itself as the list's click and scroll listener, so tap handling and
 * header movement come through the overrides below.
 */
public class DotsWatchFaceWearableConfigActivity extends Activity
        implements WearableListView.ClickListener, WearableListView.OnScrollListener {

    /**
     * Mirrors config key "THEME". True is shown as the light theme and false as the dark one.
     */
    private boolean mTheme = false;
    /**
     * Mirrors config key "COLOR" as a color name. The name is matched against the fixed names in
     * setKeyString, and an unmatched name is drawn white.
     */
    private String mColorPicked = "White";
    /**
     * Mirrors "AM". True shows "Am" and false shows "Pm".
     */
    private boolean mAm = false;
    /**
     * Mirrors "DOTS" and "DATE". True shows "On" and false shows "Off". These values are defaults
     * until the fetch callback replaces them.
     */
    private boolean mDots = true;
    private boolean mDate = false;
    private TextView mHeader;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Row labels, one list row per entry. Only the labels handled in the switches below have an
     * effect when bound or tapped.
     */
    private String[] keys;
    private WearableListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The client is only built here. It is connected in onStart and disconnected in onStop, so
        // each visible period has its own connection.
        super.onCreate(savedInstanceState);

        // Set up Google API Client
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    // These callbacks are empty, so the activity never reacts to a connection,
                    // suspension or failure. The config fetch is started from onStart instead of
                    // from onConnected.
                    @Override
                    public void onConnected(Bundle connectionHint) {
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                    }

                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                    }
                }).addApi(Wearable.API)
                .build();


        // The layout must provide the header, color_picker and content ids looked up below. Those
        // views are kept for the scroll listener and for adapter setup.
        setContentView(R.layout.activity_digital_config);
        mHeader = findViewById(R.id.header);
        listView = findViewById(R.id.color_picker);

        // Request custom inset handling for this activity
        final BoxInsetLayout content = findViewById(R.id.content);
        // The listener runs when the system hands window insets to the content view. Round screens
        // keep the layout's padding unchanged.
        content.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(final View v, final WindowInsets insets) {

                // On square screens only the start padding is swapped for content_padding_start;
                // the top, end and bottom padding stay as they were. The view's default inset
                // handling still runs afterwards.
                if (!insets.isRound()) {
                    // Fix padding asymmetries for square screens
                    v.setPaddingRelative(
                        getResources().getDimensionPixelSize(R.dimen.content_padding_start),
                        v.getPaddingTop(),
                        v.getPaddingEnd(),
                        v.getPaddingBottom()
                    );
                }
                // Apply the default window insets
                return v.onApplyWindowInsets(insets);
            }
        });

        // Every row has the same height, so the list does not need to re-measure when the
        // adapter's contents change.
        listView.setHasFixedSize(true);
        listView.setClickListener(this);
        listView.addOnScrollListener(this);

        // The labels are loaded now, but the adapter that uses them is created only after the
        // config arrives.
        keys = getResources().getStringArray(R.array.settings_array);
    }

    /**
     * Fetches the stored config, completes it with defaults, writes it back, and then refreshes
     * the fields and the list. Everything happens inside the callback, so the list stays empty
     * until the fetch reports back.
     */
    private void updateConfigDataItemAndUiOnStartup() {
        DotsWatchFaceUtil.fetchConfigDataMap(mGoogleApiClient,
                new DotsWatchFaceUtil.FetchConfigDataMapCallback() {
                    @Override
                    public void onConfigDataMapFetched(DataMap startupConfig) {
                        // If the DataItem hasn't been created yet or some keys are missing,
                        // use the default values.
                        DotsWatchFaceUtil.setDefaultValuesForMissingConfigKeys(startupConfig);
                        // Writing the completed map back means the stored item holds every key
                        // afterwards, even on first launch when no item existed.
                        DotsWatchFaceUtil.putConfigDataItem(mGoogleApiClient, startupConfig);

                        // The fields must be updated before the adapter is set. Otherwise the rows
                        // would bind with the default field values rather than the stored ones.
                        updateUiForConfigDataMap(startupConfig);

                        // A new adapter is attached on each start, so every row is rebound from
                        // the freshly fetched field values.
                        listView.setAdapter(new ColorListAdapter(keys));
                    }
                }
        );
    }

    /**
     * Sends "COLOR" to the string updater and every other key to the boolean updater. Keys that
     * neither updater knows are ignored, because both return false without changing anything, and
     * the results are not checked here.
     */
    private void updateUiForConfigDataMap(final DataMap config) {
        for (String configKey : config.keySet()) {
            if (!config.containsKey(configKey)) {
                continue;
            }

            if (configKey.equals("COLOR")) {
                String value = config.getString(configKey);
                updateUiForStringKey(configKey, value);
            }
            else {
                boolean value = config.getBoolean(configKey);
                updateUiForBooleanKey(configKey, value);
            }
        }
    }

    /**
     * Copies one boolean config value into its field. Returns true for the four known keys and
     * false for any other key, leaving the fields unchanged in that case.
     */
    private boolean updateUiForBooleanKey(String configKey, boolean value) {
        switch (configKey) {
            case "THEME":
                mTheme = value;
                break;
            case "AM":
                mAm = value;
                break;
            case "DOTS":
                mDots = value;
                break;
            case "DATE":
                mDate = value;
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * The string counterpart of updateUiForBooleanKey. Only "COLOR" is stored; it returns false
     * for any other key.
     */
    private boolean updateUiForStringKey(String configKey, String value) {
        switch (configKey) {
            case "COLOR":
                mColorPicked = value;
                break;
            default:
                return false;
        }
        return true;
    }

    @Override  // Activity
    protected void onStart() {
        super.onStart();
        // connect() returns before the connection is made. The fetch below is issued straight
        // after it, without waiting for onConnected.
        mGoogleApiClient.connect();

        updateConfigDataItemAndUiOnStartup();
    }

    @Override  // Activity
    protected void onStop() {
        // Disconnects only when a connection is actually up, which avoids acting on a client that
        // never connected.
        if (null != mGoogleApiClient && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    @Override  // WearableListView.ClickListener
    public void onClick(WearableListView.ViewHolder viewHolder) {
        // The cast holds because ColorListAdapter only ever creates ColorItemViewHolder instances.
        ColorItemViewHolder colorItemViewHolder = (ColorItemViewHolder) viewHolder;
        // The accent row cycles to the next color, and every other row toggles its boolean. The
        // row is updated first so that its getter returns the new value, which is then written to
        // the config.
        if(colorItemViewHolder.mColorItem.getKey().equals("Accent color")){
            // Picks a different color
            colorItemViewHolder.mColorItem.pickColor();
            // Sends the newly picked color name under "COLOR".
            updateConfigDataStringItem(colorItemViewHolder.mColorItem.getKey(),
                    colorItemViewHolder.mColorItem.getColorPicked());
        }
        else {
            // Reverses the selected option
            colorItemViewHolder.mColorItem.reverseBoolean();
            // Sends the toggled value under the config key that updateConfigDataBooleanItem maps
            // from the row label.
            updateConfigDataBooleanItem(colorItemViewHolder.mColorItem.getKey(),
                    colorItemViewHolder.mColorItem.getState());
        }
    }

    @Override  // WearableListView.ClickListener
    public void onTopEmptyRegionClick() {
    }

    @Override  // WearableListView.OnScrollListener
    public void onScroll(int scroll) {
    }

    @Override  // WearableListView.OnScrollListener
    public void onAbsoluteScrollChange(int scroll) {
        // Moves the header up by as much as the list has scrolled, and never pushes it below its
        // resting place. Example: scroll 40 gives -40, so the header rises 40px. A scroll of -10
        // gives min(10, 0) = 0, so the header stays put.
        float newTranslation = Math.min(-scroll, 0);
        mHeader.setTranslationY(newTranslation);
    }

    @Override  // WearableListView.OnScrollListener
    public void onScrollStateChanged(int scrollState) {
    }

    @Override  // WearableListView.OnScrollListener
    public void onCentralPositionChanged(int centralPosition) {

    }

    // Overwrites config data item with the new boolean value
    private void updateConfigDataBooleanItem(final String key, final boolean state) {
        DataMap configKeysToOverwrite = new DataMap();
        switch (key){
            case "Theme":
                configKeysToOverwrite.putBoolean("THEME", state);
                break;
            case "Am/Pm":
                configKeysToOverwrite.putBoolean("AM", state);
                break;
            case "Background dots":
                configKeysToOverwrite.putBoolean("DOTS", state);
                break;
            case "Date":
                configKeysToOverwrite.putBoolean("DATE", state);
                break;
            default:
                break;
        }

        // Only the entry added above goes into the map, so a tap changes one stored key at a time.
        DotsWatchFaceUtil.overwriteKeysInConfigDataMap(mGoogleApiClient, configKeysToOverwrite);
    }

    // Overwrites config data item with the new string value
    private void updateConfigDataStringItem(final String key, final String state) {
        // Same pattern for the single string setting: "Accent color" maps to "COLOR", and any
        // other label sends an empty map.
        DataMap configKeysToOverwrite = new DataMap();
        switch (key){
            case "Accent color":
                configKeysToOverwrite.putString("COLOR", state);
                break;
            default:
                break;
        }

        DotsWatchFaceUtil.overwriteKeysInConfigDataMap(mGoogleApiClient, configKeysToOverwrite);
    }

    /**
     * Binds one row per label. Rows are recycled, so each bind must set the label, value, circle
     * color and margins again.
     */
    private class ColorListAdapter extends WearableListView.Adapter {
        public final String[] mKeys;

        public ColorListAdapter(String[] keys) {
            mKeys = keys;
        }

        @Override
        public ColorItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each holder wraps a freshly inflated ColorItem, which holds the row's views, value
            // and animators.
            return new ColorItemViewHolder(new ColorItem(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(WearableListView.ViewHolder holder, int position) {
            ColorItemViewHolder colorItemViewHolder = (ColorItemViewHolder) holder;
            // "Accent color" is the only label bound as a string setting. Every other label goes
            // through setKeyBoolean, which ignores labels it does not know.
            String key = mKeys[position];
            if(key.equals("Accent color")){
                colorItemViewHolder.mColorItem.setKeyString(key);
            }
            else {
                colorItemViewHolder.mColorItem.setKeyBoolean(key);
            }

            // Set the margin
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // getDimension returns pixels as a float, and the cast truncates them for setMargins.
            int colorPickerItemMargin = (int) DotsWatchFaceWearableConfigActivity.this.getResources()
                    .getDimension(R.dimen.digital_config_color_picker_item_margin);
            // Only the first row gets a top margin, and only the last row gets a bottom margin.
            // With a single label, position 0 matches first, so that row gets only the top margin.
            if (position == 0) {
                // Add margin before the first item
                params.setMargins(0, colorPickerItemMargin, 0, 0);
            } else if (position == mKeys.length - 1) {
                // Add margin after the last item
                params.setMargins(0, 0, 0, colorPickerItemMargin);
            } else {
                // Middle rows get zero margins, so a recycled view cannot carry over an end row's
                // spacing.
                params.setMargins(0, 0, 0, 0);
            }
            colorItemViewHolder.itemView.setLayoutParams(params);
        }

        @Override
        public int getItemCount() {
            return mKeys.length;
        }
    }

    /**
     * Keeps a typed reference to the ColorItem so that onClick and onBindViewHolder can call its
     * methods without looking up views.
     */
    private static class ColorItemViewHolder extends WearableListView.ViewHolder {
        private final ColorItem mColorItem;

        public ColorItemViewHolder(ColorItem colorItem) {
            super(colorItem);
            mColorItem = colorItem;
        }
    }

    /**
     * One list row: a circle and a two-line label showing the setting name and its current value.
     * It also reacts to moving into and out of the list's center by resizing the circle and fading
     * the label.
     */
    private class ColorItem extends LinearLayout implements WearableListView.OnCenterProximityListener {

        /** The duration of the expand/shrink animation. */
        private static final int ANIMATION_DURATION_MS = 150;

        /** The ratio of the collapsed mCircle radius and expanded mCircle radius. */
        private static final float SHRINK_CIRCLE_RATIO = .75f;

        /** The alpha of the mLabel when shrunk and when expanded. */
        private static final float SHRINK_LABEL_ALPHA = .5f;
        /**
         * The label fades to half opacity when the row leaves the center.
         */
        private static final float EXPAND_LABEL_ALPHA = 1f;

        /** The mLabel text. */
        private final TextView mLabel;

        /** The size of the mCircle when fully expanded. */
        private final float mExpandCircleRadius;

        /** The size of the mCircle when fully shrunk. */
        private final float mShrinkCircleRadius;

        /** The View containing the mCircle. */
        private final CircledImageView mColor;

        /** Animator that shrinks the mCircle and mLabel of the item. */
        private final AnimatorSet mShrinkAnimator;

        /* Animator that shrinks the mCircle. */
        private final ObjectAnimator mShrinkCircleAnimator;

        /* Animator that fades out the mLabel. */
        private final ObjectAnimator mShrinkLabelAnimator;

        /** Animator that expands the mCircle and mLabel of the item. */
        private final AnimatorSet mExpandAnimator;

        /* Animator that expands the mCircle. */
        private final ObjectAnimator mExpandCircleAnimator;

        /* Animator that fades in the mLabel. */
        private final ObjectAnimator mExpandLabelAnimator;

        /**
         * The row's label as given by the adapter. It selects which branch the set, reverse and
         * pick methods take.
         */
        private String key;
        /**
         * The row's own copy of its boolean value. It changes on each tap and is read back by
         * onClick.
         */
        private boolean state;
        /**
         * The row's own color name for the accent row. pickColor advances it from here.
         */
        private String colorPicked;

        public ColorItem(Context context) {
            super(context);
            // The layout is inflated into this row first, because the views and the circle radius
            // below depend on it.
            View.inflate(context, R.layout.color_picker_item, this);

            mLabel = findViewById(R.id.label);
            mColor = findViewById(R.id.color);

            // The expanded radius comes from the inflated layout. The shrunk radius is 0.75 times
            // that; for example, 20 becomes 15.
            mExpandCircleRadius = mColor.getCircleRadius();
            mShrinkCircleRadius = mExpandCircleRadius * SHRINK_CIRCLE_RATIO;

            // Set up the animation for shrinking the item.
            mShrinkCircleAnimator =
                    ObjectAnimator.ofFloat(
                            mColor, "circleRadius", mExpandCircleRadius, mShrinkCircleRadius);
            mShrinkLabelAnimator =
                    ObjectAnimator.ofFloat(
                            mLabel, "alpha", EXPAND_LABEL_ALPHA, SHRINK_LABEL_ALPHA);
            // Circle and label animate together over 150 ms. The expand set further down uses the
            // same timing.
            mShrinkAnimator = new AnimatorSet().setDuration(ANIMATION_DURATION_MS);
            mShrinkAnimator.playTogether(mShrinkCircleAnimator, mShrinkLabelAnimator);

            // Set up the animation for expanding the item.
            mExpandCircleAnimator =
                    ObjectAnimator.ofFloat(
                            mColor, "circleRadius", mShrinkCircleRadius, mExpandCircleRadius);
            mExpandLabelAnimator =
                    ObjectAnimator.ofFloat(
                            mLabel, "alpha", SHRINK_LABEL_ALPHA, EXPAND_LABEL_ALPHA);
            mExpandAnimator = new AnimatorSet().setDuration(ANIMATION_DURATION_MS);
            mExpandAnimator.playTogether(mExpandCircleAnimator, mExpandLabelAnimator);
        }

        /**
         * Called when this row becomes the centered row. When animating, any shrink in progress is
         * cancelled and the expand starts from the current radius and alpha, so an interrupted
         * shrink reverses smoothly. An expand that is already running is left alone. Without
         * animation, the row jumps straight to full size and opacity.
         */
        @Override  // OnCenterProximityListener
        public void onCenterPosition(boolean animate) {
            if (animate) {
                mShrinkAnimator.cancel();
                if (!mExpandAnimator.isRunning()) {
                    mExpandCircleAnimator.setFloatValues(mColor.getCircleRadius(),
                            mExpandCircleRadius);
                    mExpandLabelAnimator.setFloatValues(mLabel.getAlpha(), EXPAND_LABEL_ALPHA);
                    mExpandAnimator.start();
                }
            } else {
                mExpandAnimator.cancel();
                mColor.setCircleRadius(mExpandCircleRadius);
                mLabel.setAlpha(EXPAND_LABEL_ALPHA);
            }
        }

        /**
         * The mirror image of onCenterPosition. It cancels any expand and shrinks from the current
         * radius and alpha toward 0.75 of the radius and half opacity, or jumps straight there
         * when not animating.
         */
        @Override  // OnCenterProximityListener
        public void onNonCenterPosition(boolean animate) {
            if (animate) {
                mExpandAnimator.cancel();
                if (!mShrinkAnimator.isRunning()) {
                    mShrinkCircleAnimator.setFloatValues(mColor.getCircleRadius(),
                            mShrinkCircleRadius);
                    mShrinkLabelAnimator.setFloatValues(mLabel.getAlpha(), SHRINK_LABEL_ALPHA);
                    mShrinkAnimator.start();
                }
            } else {
                mShrinkAnimator.cancel();
                mColor.setCircleRadius(mShrinkCircleRadius);
                mLabel.setAlpha(SHRINK_LABEL_ALPHA);
            }
        }

        /**
         * Binds a boolean row by copying the matching activity field into state and building the
         * label as "<label>\n<value>". For an unknown label, the circle is set white and the key
         * is stored, but state and the label text keep whatever the recycled row held before.
         */
        private void setKeyBoolean(String key){
            /** Sets Boolean key to the CircledImage
             * mColor: Choice's color
             * mLabel: Choice's label
             */
            this.key = key;
            String text = key + "\n";
            // A recycled row may still show another row's circle color, so the layout's white
            // comes back first.
            mColor.setCircleColor(getResources().getColor(R.color.White));
            switch(key) {
                case "Theme":
                    // Example: with mTheme false, the label reads "Theme\nDark" and the circle is
                    // black.
                    state = mTheme;
                    // For the theme, the circle color shows the choice: white for the light theme,
                    // black for the dark one. The other boolean rows show the layout's white.
                    if(state) {
                        text += "Light";
                        mColor.setCircleColor(Color.WHITE);
                    }
                    else {
                        text += "Dark";
                        mColor.setCircleColor(Color.BLACK);
                    }
                    mLabel.setText(text);
                    break;
                case "Am/Pm":
                    state = mAm;
                    if(state) {
                        text += "Am";
                    }
                    else {
                        text += "Pm";
                    }
                    mLabel.setText(text);
                    break;
                case "Background dots":
                    state = mDots;
                    if(state) {
                        text += "On";
                    }
                    else {
                        text += "Off";
                    }
                    mLabel.setText(text);
                    break;
                case "Date":
                    state = mDate;
                    if(state) {
                        text += "On";
                    }
                    else {
                        text += "Off";
                    }
                    mLabel.setText(text);
                    break;
                default:
                    break;
            }
        }

        /**
         * Binds the accent row. The activity's color name is turned into an index from 0 to 13,
         * and that index into a color resource. A name outside the list keeps -1 and falls through
         * to white, while the label still shows the unmatched name.
         */
        private void setKeyString(String key){
            /** Sets String key to the CircledImage
             * mColor: Choice's color
             * mLabel: Choice's label
             * colorPicked: String containing the name of the color
             */
            int pickColor = -1;
            this.key = key;
            String text = key + "\n";
            switch(key){
                case "Accent color":
                    // The row takes its own copy, so later taps advance from it without changing
                    // mColorPicked.
                    colorPicked = mColorPicked;
                    switch(colorPicked){
                        case "White":
                            pickColor = 0;
                            break;
                        case "Red":
                            pickColor = 1;
                            break;
                        case "Pink":
                            pickColor = 2;
                            break;
                        case "Purple":
                            pickColor = 3;
                            break;
                        case "Deep Purple":
                            pickColor = 4;
                            break;
                        case "Indigo":
                            pickColor = 5;
                            break;
                        case "Light Blue":
                            pickColor = 6;
                            break;
                        case "Teal":
                            pickColor = 7;
                            break;
                        case "Green":
                            pickColor = 8;
                            break;
                        case "Light Green":
                            pickColor = 9;
                            break;
                        case "Yellow":
                            pickColor = 10;
                            break;
                        case "Orange":
                            pickColor = 11;
                            break;
                        case "Brown":
                            pickColor = 12;
                            break;
                        case "Blue Grey":
                            pickColor = 13;
                            break;
                        default:
                            break;
                    }
                    // The second switch maps each index to its color resource. The default branch
                    // covers -1, so the circle is always given some color.
                    switch(pickColor){
                        case 0:
                            mColor.setCircleColor(getResources().getColor(R.color.White));
                            break;
                        case 1:
                            mColor.setCircleColor(getResources().getColor(R.color.Red));
                            break;
                        case 2:
                            mColor.setCircleColor(getResources().getColor(R.color.Pink));
                            break;
                        case 3:
                            mColor.setCircleColor(getResources().getColor(R.color.Purple));
                            break;
                        case 4:
                            mColor.setCircleColor(getResources().getColor(R.color.DeepPurple));
                            break;
                        case 5:
                            mColor.setCircleColor(getResources().getColor(R.color.Indigo));
                            break;
                        case 6:
                            mColor.setCircleColor(getResources().getColor(R.color.LightBlue));
                            break;
                        case 7:
                            mColor.setCircleColor(getResources().getColor(R.color.Teal));
                            break;
                        case 8:
                            mColor.setCircleColor(getResources().getColor(R.color.Green));
                            break;
                        case 9:
                            mColor.setCircleColor(getResources().getColor(R.color.LightGreen));
                            break;
                        case 10:
                            mColor.setCircleColor(getResources().getColor(R.color.Yellow));
                            break;
                        case 11:
                            mColor.setCircleColor(getResources().getColor(R.color.Orange));
                            break;
                        case 12:
                            mColor.setCircleColor(getResources().getColor(R.color.Brown));
                            break;
                        case 13:
                            mColor.setCircleColor(getResources().getColor(R.color.BlueGrey));
                            break;
                        default:
                            mColor.setCircleColor(getResources().getColor(R.color.White));
                            break;
                    }
                    text += colorPicked;
                    mLabel.setText(text);
                    break;
                default:
                    break;
            }
        }

        /**
         * Flips state first and then rebuilds the label and circle from the new value. Example:
         * "Theme" going from true to false shows "Theme\nDark" with a black circle. For an unknown
         * key, state still flips but nothing on screen changes.
         */
        private void reverseBoolean(){
            /** Reverses the state of Boolean key:
             * "Theme"
             * "Am/Pm"
             * "Background dots"
             * "Date"
             */
            state = !state;
            // The label is converted to an index from 0 to 3, and the second switch builds the
            // text for that index.
            int selectReverse = -1;
            switch (key){
                case "Theme":
                    selectReverse = 0;
                    break;
                case "Am/Pm":
                    selectReverse = 1;
                    break;
                case "Background dots":
                    selectReverse = 2;
                    break;
                case "Date":
                    selectReverse = 3;
                    break;
                default:
                    break;
            }
            String text;
            switch(selectReverse) {
                case 0:
                    text = key + "\n";
                    // Only the Theme row changes its circle color. The other rows change only
                    // their text.
                    if(state) {
                        text += "Light";
                        mColor.setCircleColor(Color.WHITE);
                    }
                    else {
                        text += "Dark";
                        mColor.setCircleColor(Color.BLACK);
                    }
                    mLabel.setText(text);
                    break;
                case 1:
                    text = key + "\n";
                    if(state) {
                        text += "Am";
                    }
                    else {
                        text += "Pm";
                    }
                    mLabel.setText(text);
                    break;
                case 2:
                    text = key + "\n";
                    if(state) {
                        text += "On";
                    }
                    else {
                        text += "Off";
                    }
                    mLabel.setText(text);
                    break;
                case 3:
                    text = key + "\n";
                    if(state) {
                        text += "On";
                    }
                    else {
                        text += "Off";
                    }
                    mLabel.setText(text);
                    break;
                default:
                    break;

            }
        }

        /**
         * Advances the accent row to the next name in color_array, which wraps from the last name
         * back to the first. The new name is then drawn in its color and shown in the label. Other
         * keys do nothing.
         */
        private void pickColor(){
            /** Picks the next color:
             * Finds the position of the selected color in the color array and then
             * picks position+1, wrapping around to the first color if the last one is selected
             */
            int pickColor = - 1;
            switch(key){
                case "Accent color":
                    String[] colors = getResources().getStringArray(R.array.color_array);
                    // Search color position
                    int i = 0;
                    // A linear search for the current name. Example: if colorPicked is the second
                    // entry, the loop stops with i = 1.
                    while(i < colors.length && !colors[i].equals(colorPicked)){
                        i++;
                    }

                    // Assign next position. First color if last color, +1 otherwise
                    if(i == colors.length - 1){
                        i = 0;
                    }
                    else {
                        i++;
                    }

                    // The name at the new index becomes the row's value. onClick then reads it
                    // back with getColorPicked.
                    colorPicked = colors[i];
                    switch(colorPicked){
                        case "White":
                            pickColor = 0;
                            break;
                        case "Red":
                            pickColor = 1;
                            break;
                        case "Pink":
                            pickColor = 2;
                            break;
                        case "Purple":
                            pickColor = 3;
                            break;
                        case "Deep Purple":
                            pickColor = 4;
                            break;
                        case "Indigo":
                            pickColor = 5;
                            break;
                        case "Light Blue":
                            pickColor = 6;
                            break;
                        case "Teal":
                            pickColor = 7;
                            break;
                        case "Green":
                            pickColor = 8;
                            break;
                        case "Light Green":
                            pickColor = 9;
                            break;
                        case "Yellow":
                            pickColor = 10;
                            break;
                        case "Orange":
                            pickColor = 11;
                            break;
                        case "Brown":
                            pickColor = 12;
                            break;
                        case "Blue Grey":
                            pickColor = 13;
                            break;
                        default:
                            break;
                    }
                    // The same name-to-index and index-to-color tables as in setKeyString. A name
                    // missing from these tables is drawn white.
                    switch(pickColor){
                        case 0:
                            mColor.setCircleColor(getResources().getColor(R.color.White));
                            break;
                        case 1:
                            mColor.setCircleColor(getResources().getColor(R.color.Red));
                            break;
                        case 2:
                            mColor.setCircleColor(getResources().getColor(R.color.Pink));
                            break;
                        case 3:
                            mColor.setCircleColor(getResources().getColor(R.color.Purple));
                            break;
                        case 4:
                            mColor.setCircleColor(getResources().getColor(R.color.DeepPurple));
                            break;
                        case 5:
                            mColor.setCircleColor(getResources().getColor(R.color.Indigo));
                            break;
                        case 6:
                            mColor.setCircleColor(getResources().getColor(R.color.LightBlue));
                            break;
                        case 7:
                            mColor.setCircleColor(getResources().getColor(R.color.Teal));
                            break;
                        case 8:
                            mColor.setCircleColor(getResources().getColor(R.color.Green));
                            break;
                        case 9:
                            mColor.setCircleColor(getResources().getColor(R.color.LightGreen));
                            break;
                        case 10:
                            mColor.setCircleColor(getResources().getColor(R.color.Yellow));
                            break;
                        case 11:
                            mColor.setCircleColor(getResources().getColor(R.color.Orange));
                            break;
                        case 12:
                            mColor.setCircleColor(getResources().getColor(R.color.Brown));
                            break;
                        case 13:
                            mColor.setCircleColor(getResources().getColor(R.color.BlueGrey));
                            break;
                        default:
                            mColor.setCircleColor(getResources().getColor(R.color.White));
                            break;
                    }
                    String text = key + "\n" + colorPicked;
                    mLabel.setText(text);
                    break;
                default:
                    break;
            }
        }

        private String getKey(){
            return key;
        }

        /**
         * Read by onClick right after reverseBoolean, so it returns the value after the flip.
         */
        private boolean getState(){
            return state;
        }

        /**
         * Read by onClick right after pickColor, so it returns the newly chosen name.
         */
        private String getColorPicked(){
            return colorPicked;
        }

    }
}
