package com.android.launcher3.quicksettings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * The column of tiles that the panel shows, moved through with the D-pad. On two pages, UP on the
 * first tile and DOWN on the last one turn the page through the TurnPageInterface.
 */
public class QSTileLayout extends LinearLayout {
    /** Set once the cellular-data tile is shown; mCellularDataPosition is then its position tag. */
    public static boolean isCellularDataAvailable;
    public static int mCellularDataPosition;

    private final ArrayList<TileRecord> mRecords = new ArrayList<>();
    private TurnPageInterface mTurnPageListener;
    private boolean mSinglePage;

    public interface TurnPageInterface {
        /** Focus left past the first tile. */
        void turnPageWithStart();

        /** Focus left past the last tile. */
        void turnPageWithEnd();
    }

    public QSTileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addTile(TileRecord record) {
        mRecords.add(record);
        addView(record.mTileView);
    }

    @Override
    public void removeAllViews() {
        mRecords.clear();
        super.removeAllViews();
    }

    /** Pages turn through the listener until setSinglePage(true). */
    public void setTurnPageListener(TurnPageInterface listener) {
        mTurnPageListener = listener;
        mSinglePage = false;
    }

    public void setSinglePage(boolean singlePage) {
        mSinglePage = singlePage;
    }

    /** The record of the focused tile, or null. */
    public TileRecord getCurrentTileRecord() {
        View focused = getFocusedChild();
        for (TileRecord record : mRecords) {
            if (record.mTileView == focused) {
                return record;
            }
        }
        return null;
    }

    /**
     * Removes the focused tile and gives focus to the one that takes its place; returns the
     * removed record, or null when no tile has focus.
     */
    public TileRecord deleteCurrent() {
        TileRecord record = getCurrentTileRecord();
        if (record == null) {
            return null;
        }
        int index = mRecords.indexOf(record);
        mRecords.remove(index);
        removeView(record.mTileView);
        if (!mRecords.isEmpty()) {
            mRecords.get(Math.min(index, mRecords.size() - 1)).mTileView.requestFocus();
        }
        return record;
    }

    public void setFirstRecordsFocus() {
        if (getChildCount() > 0) {
            getChildAt(0).requestFocus();
        }
    }

    public void setLastRecordsFocus() {
        if (getChildCount() > 0) {
            getChildAt(getChildCount() - 1).requestFocus();
        }
    }

    /** Redraws the cellular-data tile, when it is on this page, with its current state. */
    public void updateCellularShortcut() {
        if (!isCellularDataAvailable) {
            return;
        }
        for (TileRecord record : mRecords) {
            if (Integer.valueOf(mCellularDataPosition).equals(record.mTileView.getTag())) {
                record.mTile.refreshState();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mTurnPageListener != null && !mSinglePage
                && event.getAction() == KeyEvent.ACTION_DOWN && getFocusedChild() != null) {
            int index = indexOfChild(getFocusedChild());
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && index == 0) {
                mTurnPageListener.turnPageWithStart();
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && index == getChildCount() - 1) {
                mTurnPageListener.turnPageWithEnd();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
