/*
 * Shows apps as a numbered single-column list through a LinearLayoutManager. Each view type that
 * is a single bit from 2 to 256 inflates the same row layout with the icon click listener, and any
 * other type throws. Binding reads the AppInfo at the row's position. It fills the rank, icon and
 * title, and adds a focus listener that runs the title marquee and records the focused position in
 * the device profile. The optional bind callback runs after each bind.
 */
package com.android.launcher3.allapps;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MarqueeTextView;
import android.widget.TextView;

import com.android.launcher3.AppInfo;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.Launcher;
import com.tim.flip2.launcher4.R;

public class AllAppsLineAdapter extends AllAppsBaseAdapter {

    private final LinearLayoutManager mLinearLayoutMgr;

    /**
     * This initializer runs after the superclass constructor returns, so mLauncher is already set
     * when the device profile is read.
     */
    DeviceProfile mGrid = this.mLauncher.getDeviceProfile();

    public AllAppsLineAdapter(Launcher launcher, AlphabeticalAppsList alphabeticalAppsList, View.OnClickListener iconClickListener, View.OnLongClickListener iconLongClickListener) {
        super(launcher, alphabeticalAppsList, iconClickListener, iconLongClickListener);
        mLinearLayoutMgr = new LinearLayoutManager(launcher);
    }

    @Override
    public void setBindViewCallback(BindViewCallback cb) {
        mBindViewCallback = cb;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return mLinearLayoutMgr;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout icon;
        // Only these single-bit values are accepted. Zero, or a combined value such as 6, reaches
        // the default and throws.
        switch (viewType) {
            case 2:
            case 4:
            case 8:
            case 16:
            case 32:
            case 64:
            case 128:
            case 256:
                icon = (LinearLayout) mLayoutInflater.inflate(
                        R.layout.all_apps_icon_line, parent, false);
                icon.setOnClickListener(mIconClickListener);
                return new ViewHolder(icon);

            default:
                throw new RuntimeException("Unexpected view type");
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        switch (holder.getItemViewType()) {
            case 2:
            case 4:
            case 8:
            case 16:
            case 32:
            case 64:
            case 128:
            case 256:

                // This is the same adapter item whose view type chose this case.
                final AppInfo appinfo = this.mApps.getAdapterItems().get(position).appInfo;
                // The row view carries its AppInfo as its tag.
                holder.itemView.setTag(appinfo);

                TextView icon_rank = (TextView) holder.itemView.findViewById(R.id.icon_rank);
                ImageView icon_image = (ImageView) holder.itemView.findViewById(R.id.line_icon_image);
                final MarqueeTextView line_icon_text = (MarqueeTextView) holder.itemView.findViewById(R.id.line_icon_text);

                // The rank is 1-based: position 0 shows "1" and position 9 shows "10".
                icon_rank.setText(""+(position + 1));
                icon_image.setImageBitmap(appinfo.iconBitmap);
                line_icon_text.setText(appinfo.title);

                // Holders are reused, so each bind replaces the listener. The new one captures
                // this bind's position and title view. Focusing the row at position 4 stores 4 in
                // allAppsLineFocusedPosition, and losing focus stops that row's marquee.
                holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            line_icon_text.startMarquee();
                            mGrid.allAppsLineFocusedPosition = position;
                        } else {
                            line_icon_text.stopMarquee();
                        }
                    }
                });

                break;
        }
        // The callback runs for every bound row, after the row is filled.
        if(mBindViewCallback!=null){
            mBindViewCallback.onBindView(holder);
        }
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        // For the row view types, nothing happens on attach or detach.
        switch (holder.getItemViewType()) {
            case 2:
            case 4:
            case 8:
            case 16:
            case 32:
            case 64:
            case 128:
            case 256:

                break;
        }
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        switch (holder.getItemViewType()) {
            case 2:
            case 4:
            case 8:
            case 16:
            case 32:
            case 64:
            case 128:
            case 256:

                break;
        }
    }
}
