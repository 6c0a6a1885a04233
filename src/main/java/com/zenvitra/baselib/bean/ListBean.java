package com.zenvitra.baselib.bean;

import java.util.List;

/**
 * One page of a paged list reply.
 */
public class ListBean<T> {

    private List<T> list;
    private boolean hasNextPage;

    public List<T> getList() {
        return list;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }
}
