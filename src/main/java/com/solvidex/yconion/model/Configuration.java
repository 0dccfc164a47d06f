/*
 * Stored by LitePal as one row per setting, its unique key defaulting to unknown.
 */
package com.solvidex.yconion.model;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

/**
 * 配置表（键值对）
 */
public class Configuration extends LitePalSupport {

    @Column(defaultValue = "unknown", unique = true)
    private String key;

    private String value;
}
