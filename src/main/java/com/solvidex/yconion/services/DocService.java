package com.solvidex.yconion.services;

import android.content.Context;

import com.solvidex.yconion.data.SharedPreferenceUtils;
import com.solvidex.yconion.model.lasagna.Doc;

import org.litepal.LitePal;

import java.util.List;

/**
 * Stores teleprompter docs on the device (LitePal), keyed by the doc's id.
 */
public class DocService {

    /** Stores a new doc, gives it its id and remembers that id as the last stored one. */
    public static void insertDoc(Context context, Doc doc) {
        doc.save();
        SharedPreferenceUtils.setLastStoredId(context, doc.getId());
    }

    /** Writes title, text and path onto the stored doc with the same id. */
    public static void updateDoc(Context context, Doc doc) {
        for (Doc stored : LitePal.where("id = ?", String.valueOf(doc.getId())).find(Doc.class)) {
            stored.setTitle(doc.getTitle());
            stored.setText(doc.getText());
            stored.setPath(doc.getPath());
            stored.save();
        }
    }

    public static void deleteDoc(Context context, Doc doc) {
        LitePal.deleteAll(Doc.class, "id = ?", String.valueOf(doc.getId()));
    }

    /** Every stored doc, oldest first. */
    public static List<Doc> getDocs(Context context) {
        return LitePal.findAll(Doc.class);
    }
}
