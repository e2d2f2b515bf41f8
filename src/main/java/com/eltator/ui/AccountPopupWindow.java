/*
 * Rows are rebuilt from the accounts list on each selectAccount call. The list the caller passed
 * is therefore both what is shown and what a delete edits in place.
 */
package com.eltator.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.utils.LoginInfoUtils;

import java.util.List;

/**
 * The saved accounts under the account field: a name picks the account, 删除 forgets it (from the
 * list it was given and from the saved accounts) before the listener hears of it.
 */
public class AccountPopupWindow extends PopupWindow {
    private final Activity activity;
    /**
     * The caller's own list, not a copy, so deletes here remove from it too.
     */
    private final List<LoginInfo> accounts;
    private final AccountSelectListener listener;
    private final LinearLayout rows;
    /**
     * The name shown in orange; it is kept so that a rebuild after a delete keeps the highlight.
     */
    private String selected;

    public interface AccountSelectListener {
        void onAccountSelected(String u, String p);

        void onAccountDeleted(String u);
    }

    public AccountPopupWindow(Activity activity, List<LoginInfo> accounts, AccountSelectListener listener,
                              String selected, int width, int height) {
        super(width, height);
        this.activity = activity;
        this.accounts = accounts;
        this.listener = listener;
        rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(activity);
        scrollView.setBackgroundColor(Color.WHITE);
        scrollView.addView(rows);
        setContentView(scrollView);
        setOutsideTouchable(true);
        // Builds the first rows; the selected field is set inside selectAccount.
        selectAccount(selected);
    }

    /**
     * Lists the accounts again, the selected one in orange.
     */
    public void selectAccount(String u) {
        selected = u;
        rows.removeAllViews();
        for (LoginInfo info : accounts) {
            LinearLayout row = new LinearLayout(activity);
            TextView name = new TextView(activity);
            name.setText(info.getU());
            // A null or unmatched selection leaves every name grey.
            name.setTextColor(info.getU().equals(selected) ? Color.parseColor("#FF8A00") : Color.DKGRAY);
            // Picking a name only calls the listener; updating the highlight and dismissing the
            // popup are left to it.
            name.setOnClickListener(v -> listener.onAccountSelected(info.getU(), info.getP()));
            // Zero width with weight 1 lets the name take whatever space the delete label leaves.
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView delete = new TextView(activity);
            delete.setText("删除");
            delete.setTextColor(Color.RED);
            // Order matters: the account leaves the list and the saved accounts, the rows are
            // rebuilt without it, and only then is the listener told, so it sees the updated
            // state.
            delete.setOnClickListener(v -> {
                accounts.remove(info);
                LoginInfoUtils.deleteLoginInfo(activity, info.getU());
                selectAccount(selected);
                listener.onAccountDeleted(info.getU());
            });
            row.addView(delete);
            rows.addView(row);
        }
    }
}
