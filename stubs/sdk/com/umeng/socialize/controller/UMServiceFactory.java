// Stand-in for the Umeng socialize SDK (closed source): hands out a share service (a fresh one
// each time the app asks, so a share's listeners belong to that share only).
package com.umeng.socialize.controller;

public class UMServiceFactory {
    public static UMSocialService a(String descriptor) {
        return new UMSocialService();
    }
}
