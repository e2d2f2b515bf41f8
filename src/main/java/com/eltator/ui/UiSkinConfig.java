package com.eltator.ui;

/**
 * 自动生成的配置文件，请勿手动修改！
 * Auto-generated config file, do not modify manually!
 */
public final class UiSkinConfig {
    public static final String PACKAGE_NAME = "com.eltator.gamesdk.ui";
    public static final String BUILD_TYPE = "release";
    /**
     * Compile-time constant, so branches guarded by DEBUG compile out in this build.
     */
    public static final boolean DEBUG = false;
    public static final String SKIN_NAME = "xbdzz_skin";



}
