package com.lorrazo.ba.core;

/** State text of the running app; reset when the app starts. */
public class AppState {
    /**
     * Starts empty; any class can read or replace it.
     */
    public static String text = "";
}
