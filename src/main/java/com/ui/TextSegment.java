/*
 * Holds one piece of text that GraphicsUtil.splitRichText produces.
 */
package com.ui;

public final class TextSegment {
    private String text;

    public final void setText(String text) {
        this.text = text;
    }

    public final String getText() {
        return this.text;
    }
}
