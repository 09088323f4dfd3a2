package com.umeng.analytics;

/**
 * Stand-in for the Umeng analytics SDK's AnalyticsConfig: the member the app calls. Analytics
 * keeps no data here.
 */
public class AnalyticsConfig {
    public static void a(boolean enabled) {
    }
}
