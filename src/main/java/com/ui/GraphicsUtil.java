/*
 * Provides static drawing and parsing helpers for the screens and loaders: splitting rich text
 * into lines of TextSegment, outlined text, string splitting, parsing integer lists, bitmap number
 * drawing, hit testing and the menu mark. Images and sprites live in static fields and are loaded
 * lazily through loadImageIfNull on first use, so later calls reuse them for the life of the
 * class. Each highlighted drawMark call moves one sprite on by one frame, so that animation runs
 * at the paint rate.
 */
package com.ui;

import java.util.Vector;

import com.Sprite;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsUtil {
    private static Image numberImage;
    private static Image markImage;
    private static Image mark2Image;
    private static Sprite markSprite0;
    private static Sprite markSprite1;
    private static Sprite markSprite2;

    /**
     * Returns a Vector of lines, each a Vector of TextSegment. A segment ends at every '#' and at
     * every line break, which happens at '\n' or when the summed widths pass maxWidth. After an
     * opening '#' the next character is skipped as well (x = i + 2), while a closing '#' skips
     * only itself. For example, "ab#Xcd#e" gives one line of "ab", "cd" and "e".
     */
    public static Vector splitRichText(Font f, String msg, int maxWidth) {
        int width = 0;
        Vector lines = new Vector();
        int x = 0;
        boolean color = false;
        Vector line1 = null;
        TextSegment textSegment2 = null;

        for (int i = 0; i < msg.length(); i++) {
            char c = msg.charAt(i);
            // '#' closes the current segment and toggles the highlighted state
            if (c == '#') {
                textSegment2 = new TextSegment();
                textSegment2.setText(msg.substring(x, i));
                if (!color) {
                    color = true;
                    x = i + 2;
                } else {
                    color = false;
                    x = i + 1;
                }

                if (line1 == null) {
                    line1 = new Vector();
                    lines.addElement(line1);
                }

                line1.addElement(textSegment2);
                textSegment2 = null;
            }

            width += f.charWidth(c);
            // A '#' falls through to here and adds its width too. On a width break the segment
            // stops before c and c begins the next line, but width restarts at 0, so c is not
            // counted there.
            if (width > maxWidth || c == '\n') {
                textSegment2 = new TextSegment();
                textSegment2.setText(msg.substring(x, i));
                if (line1 == null) {
                    line1 = new Vector();
                    lines.addElement(line1);
                }

                line1.addElement(textSegment2);
                line1 = null;
                if (c == '\n') {
                    x = i + 1;
                } else {
                    x = i;
                }

                width = 0;
            }
        }

        // Leftover text is appended; a line that fills maxWidth exactly keeps its last segment.
        if (width <= maxWidth) {
            textSegment2 = new TextSegment();
            textSegment2.setText(msg.substring(x, msg.length()));
            if (line1 == null) {
                line1 = new Vector();
                lines.addElement(line1);
            }

            line1.addElement(textSegment2);
        }

        return lines;
    }

    public static void drawWhiteOutlinedText(Graphics g, String msg, int width, int height, int x, int y, int align) {
        g.setColor(0xFFFFFF);
        g.drawString(msg, x + 1, y, align);
        g.drawString(msg, x - 1, y, align);
        g.drawString(msg, x, y + 1, align);
        g.drawString(msg, x, y - 1, align);
        g.setColor(0);
        g.drawString(msg, x, y, align);
    }

    /**
     * Splits at the first match; the head is trimmed and the tail is not, so "3 12,40" with " "
     * gives "3" and "12,40". The tail starts one character after the match, so a longer separator
     * leaves its remaining characters in the tail. With no match the array has only one element.
     */
    public static String[] splitOnce(String msg, String spr) {
        int index = msg.indexOf(spr);
        return index < 0 ? new String[] { msg } : new String[] { msg.substring(0, index).trim(), msg.substring(index + 1) };
    }

    /**
     * Cuts the line each time the scan index equals the next occurrence of splitter, then always
     * adds the remainder, so "1,2,3" with "," gives {1, 2, 3}. An empty line gives one empty
     * piece, which Integer.parseInt rejects with NumberFormatException.
     */
    public static int[] parseIntList(String line, String splitter) {
        Vector vector = new Vector();
        int i = 0;
        int searchFrom = 0;

        for (int index = 0; index < line.length(); ++index) {
            if (index == line.indexOf(splitter, searchFrom)) {
                vector.addElement(line.substring(i, index));
                i = index + splitter.length();
                searchFrom = line.indexOf(splitter, searchFrom) + splitter.length();
            }
        }

        vector.addElement(line.substring(i, line.length()));
        int[] res = new int[vector.size()];

        for (int j = 0; j < vector.size(); ++j) {
            res[j] = Integer.parseInt(String.valueOf(vector.elementAt(j)));
        }

        return res;
    }

    /**
     * Each character selects a 10x11 cell in num01.png at source x column*10. Because drawX gains
     * 8 per character and index*5 is also added, character n lands at x - 10 + 13n; for x = 100
     * that is 90, 103, 116.
     */
    public static void drawNumber(Graphics graphics, String number, int x, int y) {
        numberImage = loadImageIfNull(numberImage, "/image/marks/num01.png");
        int drawX = x;

        for (int index = 0; index < number.length(); ++index) {
            char c = number.charAt(index);
            int column;
            int row;
            // digits are on the first row with '0' last; letters are on the second row
            if (c == '0') {
                column = 9;
                row = 0;
            } else if (c <= '9') {
                column = c - '1';
                row = 0;
            } else {
                column = c - 'a';
                row = 11;
            }

            graphics.drawRegion(numberImage, column * 10, row, 10, 11, 0, drawX + index * 5 - 10, y, 0);
            drawX += 8;
        }

    }

    /**
     * Returns the given image when it is not null. Otherwise it tries to load the resource,
     * printing a message on any exception and returning null. Callers store the result back in
     * their cache field, so a failed load is tried again on the next call.
     */
    public static Image loadImageIfNull(Image image, String path) {
        if (image != null) {
            return image;
        } else {
            try {
                image = Image.createImage(path);
            } catch (Exception e) {
                System.out.println("createImage " + path + " error");
            }

            return image;
        }
    }

    /**
     * All four bounds are exclusive, so a point exactly on an edge, such as px == x, counts as
     * outside.
     */
    public static boolean isInRect(int px, int py, int x, int y, int width, int height) {
        return px > x &&
                px < x + width &&
                py > y &&
                py < y + height;
    }

    /**
     * The three sprites are built once from the cached images. When type is true, markSprite1 is
     * drawn with markSprite2 over it, and nextFrame is called on markSprite2 after every draw.
     * When it is false, only markSprite0 is drawn, and nothing here advances it.
     */
    public static void drawMark(Graphics g, boolean type, int x, int y) {
        markImage = loadImageIfNull(markImage, "/image/marks/mark01.png");
        mark2Image = loadImageIfNull(mark2Image, "/image/marks/mark02.png");
        if (markSprite0 == null) {
            markSprite0 = new Sprite("/ani/mark01_0.sprite", markImage);
        }

        if (markSprite1 == null) {
            markSprite1 = new Sprite("/ani/mark01_1.sprite", markImage);
        }

        if (markSprite2 == null) {
            markSprite2 = new Sprite("/ani/mark02.sprite", mark2Image);
        }

        if (type) {
            markSprite1.draw(g, x, y);
            markSprite2.draw(g, x, y);
            markSprite2.nextFrame();
        } else {
            markSprite0.draw(g, x, y);
        }

    }
}
