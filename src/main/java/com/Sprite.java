package com;

import com.ui.GraphicsUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Frames cut from one image. The .sprite file holds a frame a line as "x,y,w,h" of the image's
 * region; a last line without a newline is not read.
 */
public class Sprite {
    private Image image;
    private Vector frames = new Vector();
    private int frame;

    public Sprite(String path, Image image) {
        this.image = image;
        InputStream is = getClass().getResourceAsStream(path);
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        try {
            int data;
            while ((data = is.read()) != -1) {
                if (data != 10 && data != 13) {
                    line.write(data);
                } else if (line.size() > 0) {
                    frames.addElement(GraphicsUtil.parseIntList(new String(line.toByteArray()), ","));
                    line.reset();
                }
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the current frame centred on x, y.
     */
    public final void draw(Graphics g, int x, int y) {
        int[] f = (int[]) frames.elementAt(frame);
        g.drawRegion(image, f[0], f[1], f[2], f[3], 0, x, y, Graphics.HCENTER | Graphics.VCENTER);
    }

    public final void nextFrame() {
        frame = (frame + 1) % frames.size();
    }
}
