/*
 * Shows the quick-settings tiles inside a container view: it builds one tile for each feature
 * whose stored preference is on and puts the tiles into a QSTileLayout. The secure setting
 * def_simple_mode picks how the tiles are arranged. In simple mode they are split into two page
 * lists, and turnPage swaps which list is in the layout. Otherwise every tile sits on one page and
 * both page indicators stay hidden. Views are looked up in onFinishInflate, so the page, title and
 * delete methods rely on it having run first, and each build also sets the static cellular flag
 * and index on QSTileLayout.
 */
package com.android.launcher3.quicksettings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.launcher3.BaseContainerView;
import com.android.launcher3.Insettable;
import com.android.launcher3.Launcher;
import com.android.launcher3.Utilities;
import com.android.launcher3.quicksettings.tile.AirplaneTile;
import com.android.launcher3.quicksettings.tile.BluetoothTile;
import com.android.launcher3.quicksettings.tile.CellularDataTile;
import com.android.launcher3.quicksettings.tile.LocationTile;
import com.android.launcher3.quicksettings.tile.SoundTile;
import com.android.launcher3.quicksettings.tile.WifiTile;
import com.tim.flip2.launcher4.R;

import java.util.ArrayList;

public class QuickSettingsContainer extends BaseContainerView implements Insettable {

    /**
     * Holds the tiles currently on screen; a page turn empties it and adds the other page's
     * records.
     */
    private QSTileLayout mTileLayout;
    private TextView no_shortcut;
    /**
     * 0 makes a page turn focus the first tile of the new page, and any other value focuses the
     * last; the turn listener sets it just before calling turnPage.
     */
    public int mFocusPosition;
    private TextView shortcut;
    private AudioManager mAudioManager;
    /**
     * Page shown in simple mode: 0 for the first list and 1 for the second; each paged rebuild
     * resets it to 0.
     */
    private int current = 0;
    /**
     * indicator is shown on the first page and indicator2 on the second; both are hidden when
     * there is only one page.
     */
    private LinearLayout indicator;
    private LinearLayout indicator2;
    /**
     * Simple-mode page lists, filled by initQuickShortcutPage; the second list gets Volume or
     * Location only when the first already has four tiles.
     */
    protected final ArrayList<TileRecord> mRecordsPage1 = new ArrayList<TileRecord>();
    protected final ArrayList<TileRecord> mRecordsPage2 = new ArrayList<TileRecord>();
    private final Launcher mLauncher;
    /**
     * Read from the secure setting def_simple_mode in the constructor and again in
     * updateALLQuickShortcut; a value of 1 turns it on.
     */
    public boolean isSimpleMode;
    private SharedPreferences mSharedPrefs;

    public QuickSettingsContainer(Context context) {
        this(context, null);
    }

    public QuickSettingsContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickSettingsContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLauncher = Launcher.getLauncher(context);

        // Read before inflation finishes, because onFinishInflate uses it to choose between the
        // paged build and the single-page build.
        isSimpleMode = Settings.Secure.getInt(context.getApplicationContext()
                .getContentResolver(), "def_simple_mode", 0) == 1;
        initResources();
        mSharedPrefs = Utilities.getPrefs(context);
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    protected void updateBackground(
            int backgroundLeftInset, int backgroundTopInset,
            int backgroundRightInset, int backgroundBottomInset) {
        // With a vertical bar layout, the reveal view gets the base drawable inset on all four
        // sides and the content view gets a transparent inset background; otherwise the base
        // drawable is used with no insets.
        if (mLauncher.getDeviceProfile().isVerticalBarLayout()) {
            getRevealView().setBackground(new InsetDrawable(mBaseDrawable,
                backgroundLeftInset, backgroundTopInset,
                backgroundRightInset, backgroundBottomInset));
            getContentView().setBackground(
                new InsetDrawable(new ColorDrawable(Color.TRANSPARENT),
                backgroundLeftInset, backgroundTopInset,
                backgroundRightInset, backgroundBottomInset));
        } else {
            getRevealView().setBackground(mBaseDrawable);
        }
    }

    public boolean initResources() {
        return false;
    }

    /**
     * Not only a query: when the second page is empty it switches the layout to single-page mode
     * and hides both indicators, otherwise it shows the indicator that matches current.
     */
    public boolean isShowSinglePage() {
        if (mRecordsPage2.size() == 0) {
            mTileLayout.setSinglePage(true);
            indicator.setVisibility(View.GONE);
            indicator2.setVisibility(View.GONE);
            return true;
        }
        indicator.setVisibility(current == 0 ? View.VISIBLE : View.GONE);
        indicator2.setVisibility(current == 1 ? View.VISIBLE : View.GONE);
        return false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTileLayout = (QSTileLayout) findViewById(R.id.main_content);

        no_shortcut = (TextView) findViewById(R.id.no_shortcut);
        shortcut = (TextView) findViewById(R.id.shortcut);
        indicator = (LinearLayout) findViewById(R.id.indicator);
        indicator2 = (LinearLayout) findViewById(R.id.indicator2);
        // Simple mode puts margins of 12, 5, 12 and 0 pixels around the tile layout and uses the
        // paged build.
        if (isSimpleMode) {
            FrameLayout.LayoutParams params
                    = (FrameLayout.LayoutParams) mTileLayout.getLayoutParams();
            params.setMargins(12, 5, 12, 0);
            mTileLayout.setLayoutParams(params);
            initQuickShortcutPage();
        } else {
            initQuickShortcutSP();
        }
    }

    /**
     * Builds a view for the tile, tags it with the tile's index on its page, and registers a
     * callback so each later state change of the tile redraws this view through drawTile. The
     * record is returned unattached; the caller adds it to a page list or to the layout.
     */
    protected TileRecord addTile(QSTile tile, int position) {
        final QSTileView tileView;
        TileRecord record;

        tileView = new QSTileBaseView(getContext(), isSimpleMode);
        record = new TileRecord(tile,  tileView);
        tileView.setTag(position);

        QSTile.Callback callback = new QSTile.Callback() {
            @Override
            public void onStateChanged(QSTile.State state) {
                drawTile(record, state);
            }
        };
        record.mTile.addCallback(callback);
        return record;
    }

    protected void drawTile(TileRecord r, QSTile.State state) {
        r.mTileView.onStateChanged(state);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void setInsets(Rect insets) {
        // With a vertical bar layout, the container's left, top and right margins follow the
        // insets and the bottom inset is ignored; otherwise only the navigation bar background
        // changes, taking the bottom inset as its height.
        if (mLauncher.getDeviceProfile().isVerticalBarLayout()) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
            lp.leftMargin = insets.left;
            lp.topMargin = insets.top;
            lp.rightMargin = insets.right;
            setLayoutParams(lp);
        } else {
            View navBarBg = findViewById(R.id.qs_nav_bar_bg);
            ViewGroup.LayoutParams layoutParams = navBarBg.getLayoutParams();
            layoutParams.height = insets.bottom;
            navBarBg.setLayoutParams(layoutParams);
        }
    }

    public String getCurrentTitle() {
        TileRecord tileRecord = mTileLayout.getCurrentTileRecord();
        // Falls back to an empty string when no tile is current, for example when no tiles are
        // shown.
        return tileRecord != null ? tileRecord.mTile.getTileLabelWithTrans().toString() : "";
    }

    /**
     * Switches between the two simple-mode pages: from page 0 it loads the second list and shows
     * indicator2, and from page 1 it loads the first list and shows indicator. With an empty
     * second list it returns at once, so no click sound plays.
     */
    public void turnPage() {
        if (mRecordsPage2.size() == 0) {
            return;
        }

        if (current == 0) {
            changeQuickShortcutPage(1);
            indicator.setVisibility(View.GONE);
            indicator2.setVisibility(View.VISIBLE);
            current = 1;
        } else {
            changeQuickShortcutPage(0);
            indicator.setVisibility(View.VISIBLE);
            indicator2.setVisibility(View.GONE);
            current = 0;
        }
        mAudioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);

    }

    /**
     * Removes the focused tile from the layout and stores its label as off, so the label must
     * match a preference key such as Wi-Fi for the removal to last across rebuilds. The empty-text
     * view and the launcher's menu bar are updated whether or not a tile was removed.
     */
    public void deleteCurrentShortcut() {
        String title = "";
        TileRecord tileRecord = mTileLayout.deleteCurrent();
        if (tileRecord != null) {
            title = tileRecord.mTile.getTileLabel().toString();
            QuickShortUtil.setQuickShortSp(title, false, mSharedPrefs);
            if (isSimpleMode) {
                // Re-page the tiles left, or a turn of the page would show the removed one again.
                updateALLQuickShortcut();
            }
        }

        if (QuickShortUtil.isEmpty(mSharedPrefs)) {
            no_shortcut.setVisibility(View.VISIBLE);
        } else {
            no_shortcut.setVisibility(View.GONE);
        }
        mLauncher.refreshMenuBar(Launcher.State.QUICKSETTINGS);
    }

    private void initQuickShortcutPage() {
        mTileLayout.removeAllViews();
        // Reaching the start of a page focuses the first tile of the other page, and reaching the
        // end focuses its last tile; both go through setFocusPosition before turnPage reads the
        // value.
        mTileLayout.setTurnPageListener(new QSTileLayout.TurnPageInterface() {
            @Override
            public void turnPageWithStart() {
                setFocusPosition(0);
                turnPage();
            }
            @Override
            public void turnPageWithEnd() {
                setFocusPosition(1);
                turnPage();
            }
        });
        // pagePosition is the tag of the next first-page tile; position keeps the same count and,
        // once Volume lands on the second page, holds the next second-page slot.
        int pagePosition = 0;
        int position = 0;
        current = 0;

        mRecordsPage1.clear();
        mRecordsPage2.clear();
        QSTileLayout.isCellularDataAvailable = false;
        if (QuickShortUtil.getQuickShortSp("Wi-Fi", mSharedPrefs)) {
            mRecordsPage1.add(addTile(
                new WifiTile(getContext(), isSimpleMode), pagePosition++));
            position++;
        }
        if (QuickShortUtil.getQuickShortSp("Bluetooth", mSharedPrefs)) {
            mRecordsPage1.add(addTile(
                new BluetoothTile(getContext(), isSimpleMode), pagePosition++));
            position++;
        }
        if (QuickShortUtil.getQuickShortSp("Airplane", mSharedPrefs)) {
            mRecordsPage1.add(addTile(
                new AirplaneTile(getContext(), isSimpleMode), pagePosition++));
            position++;
        }

        if (QuickShortUtil.getQuickShortSp("CellularData", mSharedPrefs)) {
            mRecordsPage1.add(addTile(
                    new CellularDataTile(getContext(), isSimpleMode), pagePosition++));
            position++;
            // position - 1 is the index just assigned; with Wi-Fi and Bluetooth enabled it is 2.
            // Each rebuild clears the flag first, so it is set only while the tile is shown.
            QSTileLayout.isCellularDataAvailable = true;
            QSTileLayout.mCellularDataPosition = position - 1;
        }

        if (QuickShortUtil.getQuickShortSp("Volume", mSharedPrefs)) {
            // Volume moves to the second page only when the four tiles above are all on; with all
            // six on, page one holds Wi-Fi, Bluetooth, Airplane and CellularData with tags 0 to 3,
            // and page two holds Volume at 0 and Location at 1.
            if (mRecordsPage1.size() >= 4) {
                mRecordsPage2.add(addTile(
                        new SoundTile(getContext(), isSimpleMode), 0));
                // Location, if present, follows the volume tile on the second page
                position = 1;
            } else {
                mRecordsPage1.add(addTile(
                        new SoundTile(getContext(), isSimpleMode), pagePosition++));
                position++;
            }
        }
        if (QuickShortUtil.getQuickShortSp("Location", mSharedPrefs)) {
            if (mRecordsPage1.size() >= 4) {
                // The first page can also reach four tiles through Volume, for example Wi-Fi,
                // Bluetooth, Airplane and Volume; then the second page is still empty and Location
                // takes tag 0 there on its own.
                int pos = mRecordsPage2.size() == 0 ? 0 : position;
                mRecordsPage2.add(addTile(
                        new LocationTile(getContext(), isSimpleMode), pos));
            } else {
                mRecordsPage1.add(addTile(
                        new LocationTile(getContext(), isSimpleMode), position));
            }
        }
        // Only the first page goes into the layout; the second list waits for turnPage.
        mTileLayout.removeAllViews();
        for (int i = 0; i < mRecordsPage1.size(); i++) {
            mTileLayout.addTile(mRecordsPage1.get(i));
        }

        // In this build the shortcut text stays hidden in both cases; only the empty-text view
        // depends on whether any tile is on.
        if (QuickShortUtil.isEmpty(mSharedPrefs)) {
            no_shortcut.setVisibility(View.VISIBLE);
            shortcut.setVisibility(View.GONE);
        } else {
            no_shortcut.setVisibility(View.GONE);
            shortcut.setVisibility(View.GONE);
        }
        // Called for its side effects: once both lists are known, it sets single-page mode and the
        // indicators.
        isShowSinglePage();
    }

    /**
     * turn 0 loads the first list and any other value loads the second; the focus target comes
     * from mFocusPosition, so setFocusPosition must be called first.
     */
    private void changeQuickShortcutPage(int turn) {
        mTileLayout.removeAllViews();
        if (turn == 0) {
            for (int i = 0; i < mRecordsPage1.size(); i++) {
                mTileLayout.addTile(mRecordsPage1.get(i));
            }
        } else {
            for (int i = 0; i < mRecordsPage2.size(); i++) {
                mTileLayout.addTile(mRecordsPage2.get(i));
            }
        }

        if (getFocusPosition() == 0) {
            mTileLayout.setFirstRecordsFocus();
        } else {
            mTileLayout.setLastRecordsFocus();
        }
    }

    /**
     * Adds each enabled tile straight to the layout in the same order as the paged build, with
     * consecutive tags; mRecordsPage1 and mRecordsPage2 are left unchanged.
     */
    private void initQuickShortcutSP() {
        int position = 0;
        // One page: no turn from simple mode stays, nor the cellular flag of an earlier build.
        mTileLayout.setTurnPageListener(null);
        QSTileLayout.isCellularDataAvailable = false;
        if (QuickShortUtil.getQuickShortSp("Wi-Fi", mSharedPrefs)) {
            mTileLayout.addTile(addTile(
                new WifiTile(getContext(), isSimpleMode), position++));
        }
        if (QuickShortUtil.getQuickShortSp("Bluetooth", mSharedPrefs)) {
            mTileLayout.addTile(addTile(
                new BluetoothTile(getContext(), isSimpleMode), position++));
        }
        if (QuickShortUtil.getQuickShortSp("Airplane", mSharedPrefs)) {
            mTileLayout.addTile(addTile(
                new AirplaneTile(getContext(), isSimpleMode), position++));
        }
        if (QuickShortUtil.getQuickShortSp("CellularData", mSharedPrefs)) {

            mTileLayout.addTile(addTile(
                    new CellularDataTile(getContext(), isSimpleMode), position++));
             QSTileLayout.isCellularDataAvailable = true;
             // This is the index just assigned; for example, with only Bluetooth on before it, the
             // cellular tile sits at 1.
             QSTileLayout.mCellularDataPosition = position - 1;
        }

        if (QuickShortUtil.getQuickShortSp("Volume", mSharedPrefs)) {
            mTileLayout.addTile(addTile(
                    new SoundTile(getContext(), isSimpleMode), position++));
        }
        if (QuickShortUtil.getQuickShortSp("Location", mSharedPrefs)) {
            // Location is the last tile, so its position is not advanced.
            mTileLayout.addTile(addTile(
                new LocationTile(getContext(), isSimpleMode), position));
        }

        if (QuickShortUtil.isEmpty(mSharedPrefs)) {
            no_shortcut.setVisibility(View.VISIBLE);
            shortcut.setVisibility(View.GONE);
        } else {
            no_shortcut.setVisibility(View.GONE);
            // Unlike the paged build, this mode shows the shortcut text whenever at least one tile
            // is on.
            shortcut.setVisibility(View.VISIBLE);
        }
        indicator.setVisibility(View.GONE);
        indicator2.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the tiles after settings may have changed: it rereads def_simple_mode, so a mode
     * switch takes effect here, then runs the matching build and focuses the first tile.
     */
    public void updateALLQuickShortcut() {
        mTileLayout.removeAllViews();
        int simpleMode = Settings.Secure.getInt(getContext().getContentResolver(),
                "def_simple_mode", 0);
        isSimpleMode = simpleMode == 1;
        if (isSimpleMode) {
            FrameLayout.LayoutParams params
                    = (FrameLayout.LayoutParams) mTileLayout.getLayoutParams();
            params.setMargins(12, 5, 12, 0);
            mTileLayout.setLayoutParams(params);
            initQuickShortcutPage();
        } else {
            initQuickShortcutSP();
        }
        mTileLayout.setFirstRecordsFocus();
    }

    public void updateCellularDataShortcut() {
        // Passes the refresh to the layout without rebuilding any tiles.
        mTileLayout.updateCellularShortcut();
    }

    @Override
    public View getTouchDelegateTargetView() {
        return null;
    }

    public int getFocusPosition() {
        return mFocusPosition;
    }

    public void setFocusPosition(int focus) {
        mFocusPosition = focus;
    }
}
