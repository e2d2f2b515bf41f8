/*
 * List adapter for the menu. Each row shows a config item's label and an icon loaded through
 * Glide, and the row whose index equals selectedPosition is drawn selected. Rows are recycled
 * through a holder kept as the view tag. setSelectedPosition redraws the list only when the index
 * changes, while setItems swaps the list without notifying.
 */
package com.eltator.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.eltator.gamesdk.net.model.PersonalCenterConfig;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.List;

/**
 * DESC：主菜单适配器
 */
public class HomeMenuAdapter
        extends BaseAdapter {

    /**
     * Caches a row's child views so that recycled rows skip the lookups by name.
     */
    public class MenuItemHolder {
        public ImageView iconView;
        public TextView labelView;
        public View rootView;
        public View dividerView;
    }
    private Context context;
    private List<PersonalCenterConfig.Data.UiConfig> items;
    /**
     * -1 means no row is selected, and any index outside 0 to count minus 1 has the same effect.
     */
    private int selectedPosition = -1;

    public HomeMenuAdapter(Context context, List<PersonalCenterConfig.Data.UiConfig> items) {
        this.items = items;
        this.context = context;

    }

    @Override
    public View getView(int
                                position, View convertView, ViewGroup parent) {
        MenuItemHolder holder;
        View view;
        // A row is inflated and its views found only when there is nothing to recycle. Otherwise
        // the holder stored in the tag is reused, so the holder must be set here for every new
        // row.
        if (convertView == null) {
            holder = new MenuItemHolder();
            view = LayoutInflater.from(context).inflate(
                    TwUtils.addRInfo(context, "layout", "eltator_list_item_home_menu"), parent, false);
            holder.iconView = view.findViewById(TwUtils.addRInfo(context, "id", "eltator_iv_icon"));
            holder.labelView = view.findViewById(TwUtils.addRInfo(context, "id", "eltator_tv_label"));
            holder.rootView = view.findViewById(TwUtils.addRInfo(context, "id", "eltator_rl_root"));
            holder.dividerView = view.findViewById(TwUtils.addRInfo(context, "id", "eltator_view_divider"));
            view.setTag(holder);
        } else {
            holder = (MenuItemHolder) convertView.getTag();
            view = convertView;
        }
        holder.labelView.setText(items.get(position).getLabel());
        // Any icon URL containing gif, e.g. a path ending in .gif, loads as animated with the
        // source cached on disk, and other URLs load as still images. getIcon must not be null.
        if (items.get(position).getIcon().contains("gif")){
            Glide.with(context).load(items.get(position).getIcon()).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.iconView);
        }else {
            Glide.with(context).load(items.get(position).getIcon()).into(holder.iconView);
        }
        // Selected state is set on every bind because a recycled row may still carry another row's
        // state.
        if (selectedPosition == position) {
            holder.labelView.setSelected(true);
            holder.rootView.setSelected(true);
        } else if (position == selectedPosition - 1) {
            holder.labelView.setSelected(false);
            holder.rootView.setSelected(false);
        } else {
            holder.labelView.setSelected(false);
            holder.rootView.setSelected(false);
        }
        return view;
    }

    public void setSelectedPosition(int position) {
        if (selectedPosition != position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    public List<PersonalCenterConfig.Data.UiConfig> getItems() {
        return items;
    }

    /**
     * Does not notify, so the caller must call notifyDataSetChanged after swapping.
     */
    public void setItems(List<PersonalCenterConfig.Data.UiConfig> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // items must be non-null, and an empty list shows no rows.
        return items.size();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id follows the row slot, not the item.
        return position;
    }


}
