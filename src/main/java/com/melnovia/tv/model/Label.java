package com.melnovia.tv.model;

/**
 * A genre name in the movies screen's spinner.
 */
public class Label {

    private final String text;

    public Label(String text) { this.text = text; }

    public String getText() { return text; }

    /**
     * Returns the text so an ArrayAdapter shows it directly.
     */
    @Override
    public String toString() { return text; }
}
