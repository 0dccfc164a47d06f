package com.solvidex.yconion.activity.lasagna;

/**
 * Opens a stored doc, given as extra "extra-parcel-key", on the same screen as WordActivity.
 */
public class DocEditActivity extends WordActivity {
}
