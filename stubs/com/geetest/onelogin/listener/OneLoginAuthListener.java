/*
 * Stand-in for Geetest OneLogin's privacy check: asked when the login button is tapped with the
 * privacy box unticked.
 */
package com.geetest.onelogin.listener;

import android.content.Context;

public interface OneLoginAuthListener {
    void onOLAuthListener(Context context, OneLoginAuthCallback callback);
}
