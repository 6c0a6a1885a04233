package com.zenvitra.entity;

/**
 * 订货系统商品类别. JSON keys id, name; id is the categoryId of GoodsBean.
 */
public class GoodsTypeBean {

    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
