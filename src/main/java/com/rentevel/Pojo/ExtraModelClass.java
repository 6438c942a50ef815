/*
 * Holds one variant choice for a cart row; the shown code only writes it, through setters.
 */
package com.rentevel.Pojo;

/**
 * One chosen variant of a cart row: main is the group (e.g. Size), sub the value (e.g. L).
 */
public class ExtraModelClass {
    private String main, sub;

    public void setMain(String main) {
        this.main = main;
    }

    public void setSub(String sub) {
        this.sub = sub;
    }
}
