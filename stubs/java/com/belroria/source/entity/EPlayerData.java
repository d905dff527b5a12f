// Stand-in for the EPlayer live-class SDK (no registry serves it): a plain host-SDK stand-in, only the members this app calls.
package com.belroria.source.entity;

/** What the SDK needs to open a live classroom or its playback. */
public class EPlayerData {
    public String liveClassroomId;
    public String customer;
    public EPlayerLoginType loginType;
    public String validateStr;
    public EPlayerPlayModelType playModel;
    public String playbackid;
}
