package com.bitmovin.playerdemo.catalog.model;

/**
 * Contains name and value strings for an attribute of the catalog.
 */
public class Attribute {

    /**
     * Both values are stored as given; neither is checked for null.
     */
    private String name;
    private String value;

    public Attribute(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
