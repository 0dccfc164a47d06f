// Stand-in for LitePal's LitePalSupport (org.litepal ORM library): base class of models stored one row per object.
package org.litepal.crud;

public class LitePalSupport {

    /** Row id of this object, 0 while unsaved. */
    long baseObjId;

    /** Inserts this object, or updates its row once saved. Returns false if the database refused it. */
    public boolean save() {
        try {
            DataHandler.save(this);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Deletes this object's row and returns the number of rows removed. */
    public int delete() {
        if (baseObjId <= 0) return 0;
        int rows = DataHandler.delete(getClass(), baseObjId);
        baseObjId = 0;
        return rows;
    }
}
