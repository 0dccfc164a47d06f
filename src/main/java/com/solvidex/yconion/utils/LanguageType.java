package com.solvidex.yconion.utils;

/**
 * Language codes saved under "language" (besides "sys").
 */
public enum LanguageType {
    CHINESE("zh"),
    ENGLISH("en"),
    TRADITIONAL_CHINESE("zh-rHK"),
    JAPANESE("ja"),
    KOREAN("ko");

    private final String language;

    LanguageType(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }
}
