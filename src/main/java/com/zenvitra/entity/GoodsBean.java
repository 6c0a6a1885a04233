package com.zenvitra.entity;

import android.content.Context;

import com.zenvitra.jiamitem.R;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 订货系统商品. Travels to the order confirm screen in an ArrayList extra, so it is Serializable.
 * selectCount is the cart count; goods list and cart share the same instances.
 */
public class GoodsBean implements Serializable {

    private long id;
    private long categoryId;
    private String categoryName;
    private String name;
    /**
     * 单价
     */
    private BigDecimal price;
    private String unit;
    /**
     * 库存
     */
    private int stock;
    /**
     * drawable id of the goods picture; 0 shows none
     */
    private int icon;
    private long selectCount;

    public long getId() {
        return id;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getName() {
        return name;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public String getUnit() {
        return unit;
    }

    public int getStock() {
        return stock;
    }

    public int getIcon() {
        return icon;
    }

    public long getSelectCount() {
        return selectCount;
    }

    public void setSelectCount(long selectCount) {
        this.selectCount = selectCount;
    }

    public String getStrPrice(Context context) {
        return getStrPrice(context, price);
    }

    /**
     * "￥2.50" style text of any amount, e.g. a line total.
     */
    public String getStrPrice(Context context, BigDecimal amount) {
        return context.getString(R.string.goods_price, amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
    }
}
