// Stand-in for the EPlayer live-class SDK (no registry serves it): a plain host-SDK stand-in, only the members this app calls.
package com.belroria.source.entity;

public enum EPlayerPlayModelType { EPlayerPlayModelTypePlayback }
