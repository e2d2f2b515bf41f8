package com.eltator.ui;

import com.eltator.gamesdk.onelogin.AbstractTwOneLoginListener;

/**
 * The login dialog's one-key-login listener: it overrides the callbacks it needs.
 */
public class OneLoginListenerAdapter extends AbstractTwOneLoginListener {
}
