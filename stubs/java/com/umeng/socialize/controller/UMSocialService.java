// Stand-in for the Umeng social SDK (no registry serves it): a plain share-service stand-in, only the members this app calls.
package com.umeng.socialize.controller;

/** The share service; the app calls none of its members. */
public interface UMSocialService {
}
