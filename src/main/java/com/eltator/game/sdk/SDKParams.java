package com.eltator.game.sdk;

import android.os.Bundle;

/**
 * The SDK's settings: the manifest's meta-data entries, read as strings.
 */
public class SDKParams {
    private final Bundle bundle;

    SDKParams(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Null when the entry is not there. A numeric-looking value is stored as a number, so it is
     * read through valueOf.
     */
    public String getString(String key) {
        Object value = bundle == null ? null : bundle.get(key);
        return value == null ? null : String.valueOf(value);
    }
}
