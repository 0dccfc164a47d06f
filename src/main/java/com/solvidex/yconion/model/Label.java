package com.solvidex.yconion.model;

/**
 * One category tab: its id in the category JSON and its display name.
 */
public class Label {
    private int id;
    private String name;

    public Label(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
