package com.solvidex.yconion.db;

import org.litepal.crud.LitePalSupport;

/**
 * LitePal table of saved colours. The colour page only declares a list of it; no code stores or
 * reads rows yet.
 */
public class Colors extends LitePalSupport {
}
