/*
 * Shows the customer-service page in a WebView. Its URL comes from the init data cached as JSON
 * under INITLOGINDATA, so that data must be cached before the dialog opens.
 */
package com.eltator.ui;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;

/**
 * The customer-service official account: the page of the cached init data's gzh_url.
 */
public class WxGzhDialog extends DialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        InitBean initBean = JsonUtils.fromJson((String) SPUtils.get(getActivity(), "INITLOGINDATA", ""), InitBean.class);
        WebView webView = new WebView(getActivity());
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(initBean.getData().getCustomer().getGzh_url());
        return webView;
    }
}
