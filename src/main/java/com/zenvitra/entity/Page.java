package com.zenvitra.entity;

import java.util.List;

/**
 * Paged list of the old stack's replies: data.list.
 */
public class Page<T> {

    private List<T> list;

    public List<T> getList() {
        return list;
    }
}
