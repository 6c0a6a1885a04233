package com.zenvitra.baselib.bean;

/**
 * A code and its label, e.g. an order type or a payment type. value is what is sent to the
 * server, name what the user sees.
 */
public class DataBean extends BaseEntity {

    private String value;
    private String name;

    public DataBean() {
    }

    public DataBean(String value, String name) {
        this.value = value;
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
