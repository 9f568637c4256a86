/*
 * Shows a list of app entries in a RecyclerView, either as a three-column grid or as a
 * single-column ranked list. The constructor picks the layout once, from a global layout setting
 * and a secure simple-mode flag, and builds a matching layout manager. The caller must fetch that
 * manager with getLayoutManager and attach it. Holder creation, lookup and binding all branch on
 * the same layoutType. A click starts the entry's intent, or falls back to the callback set
 * through setVerizonCallback.
 */
package com.android.launcher3.allapps;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.provider.Settings;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MarqueeTextView;
import android.widget.TextView;

import com.android.launcher3.AppInfo;
import com.tim.flip2.launcher4.R;

import java.util.List;

public class ToolsRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    /**
     * Read once from def_simple_mode; the value 1 forces the line layout and makes titles bold.
     */
    private int simpleMode=0;
    Context context;
    private VerizonCallback mCallback;
    private List<AppInfo> mAppList;
    private RecyclerView.LayoutManager mLayoutMgr;
    /**
     * 0 means grid and any other value means list; it is fixed at construction, so a later
     * settings change needs a new adapter.
     */
    private int layoutType;

    //一行还是多行显示App
    /*  <item>0   多行</item>
        <item>1   一行</item>
     */
    public ToolsRecycleAdapter(Context context,List<AppInfo> appList){
        this.context=context;
        this.mAppList=appList;
        layoutType = Settings.Global.getInt(context.getContentResolver(),
                "all_app_layout_type", 0);
        simpleMode = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(),
                    "def_simple_mode", 0);

        // For example, all_app_layout_type 0 with simple mode 1 yields layoutType 1 and so a
        // LinearLayoutManager.
        if(simpleMode == 1){
            layoutType = 1; // 如果是简洁模式强制一行显示。
        }

        if (layoutType == 0) {
            mLayoutMgr = new GridLayoutManager(context,3,GridLayoutManager.VERTICAL,false);
        } else {
            mLayoutMgr = new LinearLayoutManager(context);
        }
    }

    /**
     * The holders assume the RecyclerView uses this manager, so it must be attached rather than
     * replaced.
     */
    public RecyclerView.LayoutManager getLayoutManager() {
        return mLayoutMgr;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if(layoutType == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.tool_all_apps_icon, parent, false);
            // Sets the cell height to toolapp_cellheight minus one pixel, replacing the height
            // from the inflated layout.
            view.getLayoutParams().height = context.getResources()
                    .getDimensionPixelSize(R.dimen.toolapp_cellheight) - 1;
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.tool_apps_icon_line, parent, false);
        }
        return new ViewHolder(view, layoutType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder=(ViewHolder) holder;
        final AppInfo info = mAppList.get(position);

        // Grid holders fill only icon and list holders fill only the three line views, so this
        // branch must match the one in ViewHolder.
        if(layoutType == 0) {
            // With a null bitmap the recycled icon view is left unchanged.
            if(info.iconBitmap != null) {
                viewHolder.icon.applyFromApplicationInfo(info);
            }
        } else {
            viewHolder.line_icon_text.setText(info.title);
            if(simpleMode == 1){
                viewHolder.line_icon_text.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            }else{
                viewHolder.line_icon_text.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
            }
            // The rank is one-based, so position 0 shows "1".
            viewHolder.icon_rank.setText(""+(position+1));
            Bitmap b = info.iconBitmap;
            if(b != null) {
                viewHolder.line_icon_image.setImageBitmap(b);
            } else {
                // Clearing the image keeps a recycled row from showing the previous entry's icon.
                viewHolder.line_icon_image.setImageDrawable(null);
            }
        }

        viewHolder.itemView.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The intent is read again from the list at the position captured when the row
                    // was bound.
                    Intent i = mAppList.get(position).getIntent();
                    if(i != null) {
                        context.startActivity(i);
                    } else if("Verizon Apps".equals(info.keyName) && mCallback != null){
                        mCallback.onVerizonClick();
                    }

                }
            }
        );
    }

    @Override
    public int getItemCount() {
        return mAppList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ToolBubbleTextView icon;
        MarqueeTextView line_icon_text;
        ImageView line_icon_image;
        TextView icon_rank;

        /**
         * layoutType must match the layout inflated in onCreateViewHolder, because each layout has
         * only its own view ids.
         */
        public ViewHolder(View view, int layoutType) {
            super(view);
            if(layoutType == 0) {
                icon = (ToolBubbleTextView) view.findViewById(R.id.icon);
            } else {
                line_icon_text = (MarqueeTextView) view.findViewById(R.id.line_icon_text);
                line_icon_image = (ImageView) view.findViewById(R.id.line_icon_image);
                icon_rank = (TextView) view.findViewById(R.id.icon_rank);

            }
        }
    }

    public void setVerizonCallback(VerizonCallback callback) {
        mCallback = callback;
    }

    public interface VerizonCallback {
        void onVerizonClick();
    }
}
