/*
 * Holds one contact's name and telephone, filled through setters; no getters are declared.
 */
package com.zenvitra.entity;

/**
 * One phone contact read by ContactsActivity.
 */
public class WorkerPhonebook {

    private String name;
    private String telephone;

    public void setName(String name) {
        this.name = name;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
