/*
 * Bridge to native code: loading the class loads the nettedba library. A shared instance, created
 * lazily, exposes jniCall once an application context has been stored.
 */
package com.lorrazo.ba.core;

import android.content.Context;

public class BaJni {
    public static Context appContext=null;
    public static Object getActMain() {
        return appContext==null? null:appContext;
    }
    public static BaJni baJni=null;
    public static BaJni getBaJni() {
        if (getActMain()==null) return null;
        if (baJni==null) baJni=new BaJni();
        return baJni;
    }
    static {System.loadLibrary("nettedba");}
    public native String jniCall(String cvId, String param);
}
