/*
 * Base for the SDK's dialogs. onCreateDialog drops the title and makes the window background
 * transparent, so the inflated layout is all that shows. onCreateView calls provide, inflates the
 * layout that getLayoutId names through TwUtils.addRInfo, then calls initView, so viewModel is
 * already set when a subclass binds its views.
 */
package com.eltator.gamesdk.base;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.eltator.gamesdk.utils.TwUtils;

/**
 * A dialog whose layout is found by name. provide() makes the view model before initView binds
 * the views.
 */
public abstract class AbsDialogFragmentViewController<VM extends AbsViewModel> extends DialogFragment {
    protected VM viewModel;
    private boolean destroyed;

    public abstract String getLayoutId();

    public abstract VM provide();

    public abstract void initView(View view);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window can be null, so the background is set only when it exists.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewModel = provide();
        View root = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", getLayoutId()), container, false);
        initView(root);
        return root;
    }

    @Override
    public void onDestroy() {
        // The flag is never cleared, so after onDestroy isDestroyed stays true for late answers to
        // check.
        destroyed = true;
        super.onDestroy();
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
