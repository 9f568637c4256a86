/*
 * Adapter for a numbered list of apps: each row shows its one-based position and the app's title,
 * so entry 0 reads as "1. " followed by the title. Clicking the title launches the entry's intent.
 * An entry without an intent does nothing unless its key name is the one special label, in which
 * case the registered callback, if any, is told instead.
 */
package com.android.launcher3.allapps;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.launcher3.AppInfo;
import com.tim.flip2.launcher4.R;

import java.util.List;

public class GFlipAppBaseAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<AppInfo> mAppList;
    private VerizonCallback mCallback;

    public GFlipAppBaseAdapter(Context context, List<AppInfo> appList) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mAppList = appList;
    }

    @Override
    public int getCount() {
        return mAppList.size();
    }

    @Override
    public Object getItem(int i) {
        return mAppList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the row position.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // A new row gets a holder for its title view, stored as the tag so that recycled rows
            // skip the lookup.
            view = mInflater.inflate(R.layout.all_app_secondary_item, viewGroup, false);
            holder = new ViewHolder();
            holder.itemTitle = (TextView) view.findViewById(R.id.secondary_item_title);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final AppInfo info = mAppList.get(position);
        holder.itemTitle.setText((position + 1) + ". " + info.title);
        // A new listener is set on every bind so that it captures this row's position and entry.
        // The intent is read from the list again at click time.
        holder.itemTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = mAppList.get(position).getIntent();
                if (intent != null) {
                    mContext.startActivity(intent);
                } else {
                    if ("Verizon Apps".equals(info.keyName)) {
                        if (mCallback != null) {
                            mCallback.onVerizonClick();
                        }
                    }
                }
            }
        });
        return view;
    }

    private class ViewHolder {
        TextView itemTitle;
    }

    /**
     * May be left unset, and clicks on the special entry are then ignored.
     */
    public void setVerizonCallback(VerizonCallback callback) {
        mCallback = callback;
    }

    /**
     * Notified when the "Verizon Apps" entry, which has no intent, is clicked.
     */
    public interface VerizonCallback {
        void onVerizonClick();
    }

}
