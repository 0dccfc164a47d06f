// Stand-in for LitePal's FluentQuery (org.litepal ORM library): a query built by LitePal.where/limit.
package org.litepal;

import org.litepal.crud.DataHandler;

import java.util.List;

public class FluentQuery {

    String[] conditions;
    String limit;

    public <T> List<T> find(Class<T> modelClass) {
        return DataHandler.find(modelClass, conditions, limit);
    }
}
