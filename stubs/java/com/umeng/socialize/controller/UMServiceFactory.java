// Stand-in for the Umeng social SDK (no registry serves it): a plain share-service stand-in, only the members this app calls.
package com.umeng.socialize.controller;

public class UMServiceFactory {
    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService() { };
    }
}
