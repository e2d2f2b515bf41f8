/*
 * Checks that HomeMenuAdapter fills each row from one UiConfig and keeps a MenuItemHolder in the
 * row's tag. It also checks that the adapter reuses a convertView it is given instead of inflating
 * a new row, and that it marks only the row at the selected position as selected. That selection
 * is checked twice: once when getView is called directly, and again after a real ListView measures
 * and lays out the rows.
 */
package com.eltator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.eltator.gamesdk.net.model.PersonalCenterConfig;
import com.eltator.gamesdk.utils.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeMenuAdapterTest {

    @Test
    public void rowsShowLabelIconAndTheSelectedRow() {
        // A started Robolectric activity gives the adapter a real Context to inflate rows with.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<PersonalCenterConfig.Data.UiConfig> items = new ArrayList<>();
        // Each item is parsed from JSON carrying only label and icon keys, so each other UiConfig
        // field keeps whatever JsonUtils leaves it as.
        items.add(JsonUtils.fromJson("{\"label\":\"账号\",\"icon\":\"http://127.0.0.1:1/a.png\"}", PersonalCenterConfig.Data.UiConfig.class));
        items.add(JsonUtils.fromJson("{\"label\":\"礼包\",\"icon\":\"http://127.0.0.1:1/b.gif\"}", PersonalCenterConfig.Data.UiConfig.class));
        HomeMenuAdapter adapter = new HomeMenuAdapter(activity, items);
        // The selection is set before any row exists, so each row must take its selected state
        // from the position it is bound to.
        adapter.setSelectedPosition(1);
        ListView parent = new ListView(activity);

        // A null convertView makes the adapter build a fresh row; its holder is then read back
        // from the tag.
        View first = adapter.getView(0, null, parent);
        HomeMenuAdapter.MenuItemHolder holder = (HomeMenuAdapter.MenuItemHolder) first.getTag();
        assertEquals("账号", holder.labelView.getText().toString());
        assertFalse(holder.rootView.isSelected());

        // A recycled row keeps its holder and takes the new row's data.
        View second = adapter.getView(1, first, parent);
        // Getting the same object back shows the adapter rebound the old row rather than inflating
        // one.
        assertSame(first, second);
        assertEquals("礼包", holder.labelView.getText().toString());
        assertTrue(holder.rootView.isSelected());
        assertTrue(holder.labelView.isSelected());
        // The icon found by id on the returned row is the holder's own view, so the holder still
        // points into this row after rebinding.
        assertEquals(holder.iconView, second.findViewById(holder.iconView.getId()));

        // Laid out by the ListView, the selected row and only it stays selected.
        parent.setAdapter(adapter);
        // Exact 480 by 800 specs give the list a fixed size; the next assertion expects both rows
        // to be laid out as children.
        parent.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 480, 800);
        assertEquals(2, parent.getChildCount());
        for (int i = 0; i < 2; i++) {
            HomeMenuAdapter.MenuItemHolder row = (HomeMenuAdapter.MenuItemHolder) parent.getChildAt(i).getTag();
            // Row 0 must be unselected and row 1 selected, for both the row root and its label.
            assertEquals(i == 1, row.rootView.isSelected());
            assertEquals(i == 1, row.labelView.isSelected());
        }
    }
}
