/*
 * Provides static text and image helpers: an outline painter, a greedy wrapper that splits a
 * string into an ObjectList of lines that fit a pixel width, and a resource image loader that
 * returns null on failure. The only shared state is the font constant, so the methods can be
 * called in any order.
 */
package com.calnodor;

import java.io.IOException;

import app.ui.ObjectList;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextUtils {
    /**
     * The system face in the plain style and the small size. wrapText measures with this font, so
     * text drawn in another font may not fit the widths it computes.
     */
    public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /**
     * Paints the string four times, shifted one pixel left, right, up and down in the outline
     * color, then once at the exact spot on top; the Graphics color stays set to the last color
     * afterwards.
     */
    public static void drawOutlinedText(String text, int x, int y, int width, int height, int anchor, Graphics g) {
        g.setColor(7829367);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.setColor(-1);
        g.drawString(text, x, y, anchor);
    }

    /**
     * Sums per-character widths in one pass; when a character pushes the sum past maxLineWidth,
     * the line so far is emitted and that character starts the next one. For example, with 6-pixel
     * characters and a limit of 20, "abcd" sums 6, 12, 18 and then 24, so "abc" is added and "d"
     * follows. A '\n' ends the current line and is dropped.
     */
    public static ObjectList wrapText(String text, int maxLineWidth) {
        ObjectList list = new ObjectList();
        int lineWidth = 0;
        int lineStart = 0;

        for (int i = 0; i < text.length(); i++) {
            char character;
            if ((character = text.charAt(i)) == '\n') {
                // A newline with nothing measured since the last break adds an empty line, so
                // "\n\n" yields two empty strings.
                if (lineWidth == 0) {
                    list.add("");
                } else {
                    lineWidth = 0;
                    list.add(text.substring(lineStart, i));
                }
                lineStart = i + 1;
            } else {
                int charWidth = font.charWidth(character);
                if ((lineWidth += charWidth) > maxLineWidth) {
                    // punctuation stays at the end of the full line instead of starting the next one
                    if (character == ',' || character == '\uff0c' || character == '\u3002' || character == '.') {
                        // The punctuation mark is kept on the full line even though it exceeds the
                        // limit, so such a line can be wider than maxLineWidth; the next line
                        // starts at width 0.
                        list.add(text.substring(lineStart, i + 1));
                        lineStart = i + 1;
                        lineWidth = 0;
                    } else {
                        list.add(text.substring(lineStart, i));
                        lineStart = i;
                        lineWidth = charWidth;
                    }
                }
            }
        }

        // Adds the text after the last break; text ending in '\n' adds nothing more, and empty
        // text gives an empty list.
        if (lineStart < text.length()) {
            list.add(text.substring(lineStart));
        }

        return list;
    }

    /**
     * Prints the stack trace and returns null when the resource cannot be read, so callers receive
     * null rather than an exception.
     */
    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
