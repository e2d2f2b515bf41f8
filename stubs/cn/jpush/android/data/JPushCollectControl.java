/*
 * Stand-in for JPush's collection settings: which device data the client may read. The stand-in
 * reads only ANDROID_ID, so the IMEI choice changes nothing here.
 */
package cn.jpush.android.data;

public class JPushCollectControl {

    public static class Builder {

        public Builder imei(boolean imei) {
            return this;
        }

        public JPushCollectControl build() {
            return new JPushCollectControl();
        }
    }
}
