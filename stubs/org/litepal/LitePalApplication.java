// Stand-in for LitePal's LitePalApplication (org.litepal ORM library): an Application that remembers its context for the database.
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

    static Context sContext;

    public LitePalApplication() {
        sContext = this;
    }

    public static Context getContext() {
        return sContext;
    }
}
