package anim;

import com.ui.GraphicsUtil;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An animation under /ani/: NAME.png and the frames listed in NAME.sprite.
 */
public final class Sprite extends com.Sprite {
    private Sprite(String path, Image image) {
        super(path, image);
    }

    /**
     * Returns null when the image or the frame list is missing.
     */
    public static Sprite load(String name) {
        Image image = GraphicsUtil.loadImageIfNull(null, "/ani/" + name + ".png");
        if (image == null || Sprite.class.getResourceAsStream("/ani/" + name + ".sprite") == null) {
            return null;
        }
        return new Sprite("/ani/" + name + ".sprite", image);
    }

    public final void update() {
        nextFrame();
    }

    public final void draw(int x, int y, Graphics g) {
        draw(g, x, y);
    }
}
