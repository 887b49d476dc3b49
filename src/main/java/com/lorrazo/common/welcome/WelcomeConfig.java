package com.lorrazo.common.welcome;

/**
 * 欢迎界面的配置，应用在 onCreate 中设置。
 */
public class WelcomeConfig {
    /**
     * Static, so the value the app sets holds for the whole process.
     */
    public static int welcomeFlags = 0;
}
