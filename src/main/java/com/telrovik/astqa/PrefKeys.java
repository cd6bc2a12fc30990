package com.telrovik.astqa;

/**
 * Keys shared by the screens that read and write preferences.
 */
public class PrefKeys {
    /**
     * Preference key for the font size of questions and answers.
     */
    public static String fontSizeKey = "KeyFontSize";
}
