// Stand-in for the ZD crash reporter's CrashConfig (org.zeda.crash): the settings ZDCrash uses.
package org.zeda.crash;

/**
 * Builder writes each setting straight into one CrashConfig and build returns that same object, so
 * setter calls made after build still change the built config.
 */
public class CrashConfig {
    boolean showLog;
    HandleExceptionCallback callback;
    int sleepSecond;
    int platform;
    String sdkVersion;
    String appId;
    String serverHost;
    int channel;

    public static class Builder {
        private final CrashConfig config = new CrashConfig();

        public Builder showLog(boolean showLog) {
            config.showLog = showLog;
            return this;
        }

        public Builder setExceptionCallback(HandleExceptionCallback callback) {
            config.callback = callback;
            return this;
        }

        public Builder setSleepSecond(int sleepSecond) {
            config.sleepSecond = sleepSecond;
            return this;
        }

        public Builder setPlatform(int platform) {
            config.platform = platform;
            return this;
        }

        public Builder setSdkVersion(String sdkVersion) {
            config.sdkVersion = sdkVersion;
            return this;
        }

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder setServerHost(String serverHost) {
            config.serverHost = serverHost;
            return this;
        }

        public Builder setChannel(int channel) {
            config.channel = channel;
            return this;
        }

        public CrashConfig build() {
            return config;
        }
    }
}
