/*
 * Pairs a tile with its view; the constructor binds the view to the tile through init.
 */
package com.android.launcher3.quicksettings;

public class TileRecord {
    public QSTile mTile;
    public QSTileView mTileView;

    public TileRecord(QSTile tile, QSTileView tileView) {
        mTile = tile;
        mTileView = tileView;
        mTileView.init(tile);
    }
}
