/*
 * Base RecyclerView adapter over the adapter items of an AlphabeticalAppsList. The item count and
 * each item's view type are read straight from that list. Here, creating a holder returns null and
 * binding does nothing, so subclasses override both. Static helpers test a view type against a bit
 * mask. The constructor stores the launcher, the list and the icon listeners, and a bind callback
 * can be set later.
 */
package com.android.launcher3.allapps;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.Launcher;

public class AllAppsBaseAdapter extends RecyclerView.Adapter<AllAppsBaseAdapter.ViewHolder> {

    @Override
    public int getItemCount() {
        // The count follows the list's current adapter items, so changes there show only after the
        // adapter is notified.
        return this.mApps.getAdapterItems().size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {}

    /**
     * Mask 6 covers bits 2 and 4. For example, type 4 gives 4 & 6 = 4, which is true, and type 8
     * gives 0, which is false.
     */
    public static boolean isIconViewType(int viewType) {
        return isViewType(viewType, 6);
    }

    public static boolean isViewType(int viewType, int viewTypeMask) {
        // True when any bit of the mask is set in viewType, so a mask with several bits matches
        // any one of them.
        return (viewType & viewTypeMask) != 0;
    }

    /**
     * Mask 96 covers bits 32 and 64. Type 64 gives true, and type 2 gives false.
     */
    public static boolean isDividerViewType(int viewType) {
        return isViewType(viewType, 96);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // The position must lie inside the adapter items; the view type is taken as stored on that
        // item.
        return this.mApps.getAdapterItems().get(position).viewType;
    }

    @Override
    public boolean onFailedToRecycleView(ViewHolder holder) {
        // Returning true tells RecyclerView to recycle a holder even when it still has transient
        // state such as a running animation.
        return true;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View v) {
            super(v);
        }
    }

    public interface BindViewCallback {
        void onBindView(ViewHolder holder);
    }

    protected final LayoutInflater mLayoutInflater;
    protected final AlphabeticalAppsList mApps;
    protected final Launcher mLauncher;
    protected final View.OnClickListener mIconClickListener;
    protected final View.OnLongClickListener mIconLongClickListener;
    /**
     * Unlike the final fields, this can be set after construction and may be null.
     */
    protected BindViewCallback mBindViewCallback;
    protected View.OnFocusChangeListener mIconFocusListener;

    public AllAppsBaseAdapter(Launcher launcher, AlphabeticalAppsList alphabeticalAppsList,
                              View.OnClickListener iconClickListener,
                              View.OnLongClickListener iconLongClickListener) {
        mLauncher = launcher;
        mApps = alphabeticalAppsList;
        // The inflater uses the launcher as its context.
        mLayoutInflater = LayoutInflater.from(launcher);
        mIconClickListener = iconClickListener;
        mIconLongClickListener = iconLongClickListener;
    }

    public void setBindViewCallback(BindViewCallback cb) {
        mBindViewCallback = cb;
    }
}
