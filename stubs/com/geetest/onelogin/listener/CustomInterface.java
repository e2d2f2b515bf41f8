/*
 * Stand-in for Geetest OneLogin's click callback of a custom view on the auth page.
 */
package com.geetest.onelogin.listener;

import android.content.Context;

public interface CustomInterface {
    void onClick(Context context);
}
