/*
 * Finds child views of a list item by id only once and then reuses them: the first lookup stores
 * the found view in a SparseArray kept as the item view's tag.
 */
package com.solvidex.yconion.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * Caches child lookups of a list item view in the view's tag.
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        // The item view's tag must be unused or hold this SparseArray; a tag of any other type
        // makes this cast throw.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
