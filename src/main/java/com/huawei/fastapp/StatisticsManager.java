package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.commons.bi.BiConfig;

import java.util.LinkedHashMap;

/**
 * Usage statistics of the hosted apps: analytics events by id (reported in the background, as
 * FastAppReporter.reportEventAsync does), and the app-start event that the loader sends through
 * EventDispatcher once the first page of an app has rendered (built by StatisticsBuilder from the
 * app info and the launch session).
 */
public final class StatisticsManager {
    public static final String EVENT_APP_START = "appStart";

    private static final StatisticsManager INSTANCE = new StatisticsManager();

    private StatisticsManager() {
    }

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    /**
     * Reports the event with its parameters in the background.
     */
    public void reportEvent(Context context, String eventId, LinkedHashMap<String, String> params) {
        if (params == null) {
            return;
        }
        BackgroundExecutor.getExecutor().execute(
            () -> HiAnalyticsHelper.onEventAndReportWithoutUserExp(context, BiConfig.getInstance(), eventId, params));
    }

    /**
     * One app start: the app, how its session launched it, and the package that started it.
     */
    public static final class AppStartEvent extends Event {
        private final String packageName;

        private final String appId;

        private final int launchType;

        private final String source;

        private final String sourcePackage;

        AppStartEvent(String packageName, String appId, int launchType, String source, String sourcePackage) {
            super(EVENT_APP_START);
            this.packageName = packageName;
            this.appId = appId;
            this.launchType = launchType;
            this.source = source;
            this.sourcePackage = sourcePackage;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getAppId() {
            return appId;
        }

        public int getLaunchType() {
            return launchType;
        }

        public String getSource() {
            return source;
        }

        public String getSourcePackage() {
            return sourcePackage;
        }

        @Override
        public String toString() {
            return getName() + " " + packageName + " launchType " + launchType + " source " + source + " from "
                + sourcePackage;
        }
    }

    /**
     * Builds the app-start event; without a session the launch type is 0 and the source is the app
     * info's.
     */
    public static final class StatisticsBuilder {
        private final AppInfo2 appInfo;

        private final LoaderInfo session;

        private String sourcePackage = "";

        public StatisticsBuilder(AppInfo2 appInfo, LoaderInfo session) {
            this.appInfo = appInfo;
            this.session = session;
        }

        public StatisticsBuilder setSourcePackage(String sourcePackage) {
            this.sourcePackage = sourcePackage == null ? "" : sourcePackage;
            return this;
        }

        public AppStartEvent build() {
            String packageName = appInfo != null ? appInfo.getPackageName() : null;
            String appId = appInfo != null ? appInfo.getAppId() : null;
            if (session != null) {
                if (packageName == null) {
                    packageName = session.getPackageName();
                }
                if (appId == null) {
                    appId = session.getAppId();
                }
                return new AppStartEvent(packageName, appId, session.getLaunchType(), session.getSource(),
                    sourcePackage);
            }
            return new AppStartEvent(packageName, appId, 0, appInfo != null ? appInfo.getSource() : null,
                sourcePackage);
        }
    }
}
