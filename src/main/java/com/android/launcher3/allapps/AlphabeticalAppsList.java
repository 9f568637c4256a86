package com.android.launcher3.allapps;

import android.content.Context;

import com.android.launcher3.AppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The apps of the all-apps list, sorted by AppInfoComparator, as the adapter's items.
 */
public class AlphabeticalAppsList {

    public static class AdapterItem {
        /** An app's icon row, one of AllAppsBaseAdapter's icon view types. */
        public static final int VIEW_TYPE_ICON = 2;

        public int viewType;
        public AppInfo appInfo;
    }

    private final List<AdapterItem> mAdapterItems = new ArrayList<>();

    public AlphabeticalAppsList(Context context, List<AppInfo> apps) {
        List<AppInfo> sorted = new ArrayList<>(apps);
        Collections.sort(sorted, new AppInfoComparator(context));
        for (AppInfo app : sorted) {
            AdapterItem item = new AdapterItem();
            item.viewType = AdapterItem.VIEW_TYPE_ICON;
            item.appInfo = app;
            mAdapterItems.add(item);
        }
    }

    public List<AdapterItem> getAdapterItems() {
        return mAdapterItems;
    }
}
