package com.ds.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.ds.launcher.AppHarness;
import com.ds.ui.EtbViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

/**
 * The tile crop of a wall picture (ImageLoader.displayRegion with the wall and tile rectangles the
 * multi-screen controller passes, in 1920x1080 screens): every tile of a 2*3 wall gets its own part, when the
 * picture is wider than the wall (centred, the sides left out) and its width does not divide by the columns.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageRegionTest {
    private static final int[] TILE = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFF00, 0xFF00FFFF, 0xFFFF00FF};

    @Test
    public void eachTileOfA2By3WallGetsItsPartOfThePicture() throws Exception {
        // 80x24: grey 8-pixel sides, then the 64x24 wall picture (8:3 like 5760x2160) in 2 rows of 3 colours
        BufferedImage picture = new BufferedImage(80, 24, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 80; x++) {
            for (int y = 0; y < 24; y++) {
                boolean side = x < 8 || x >= 72;
                picture.setRGB(x, y, side ? 0x808080 : TILE[y / 12 * 3 + (2 * (x - 8) + 1) * 3 / 128]);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "wall.png");
        ImageIO.write(picture, "png", file);

        for (int row = 1; row <= 2; row++) {
            for (int column = 1; column <= 3; column++) {
                ImageView view = new ImageView(RuntimeEnvironment.getApplication());
                ImageLoader.getInstance().displayRegion(view, file.getPath(), null, new Rect(0, 0, 5760, 2160),
                        new Rect((column - 1) * 1920, (row - 1) * 1080, column * 1920, row * 1080));
                assertTrue(AppHarness.waitUntil(() -> view.getDrawable() != null, 3000));
                Bitmap tile = ((BitmapDrawable) view.getDrawable()).getBitmap();
                int w = tile.getWidth() - 1;
                int h = tile.getHeight() - 1;
                // inside the one-pixel rounding at the tile's edges
                for (int[] p : new int[][] {{1, 1}, {w / 2, h / 2}, {w - 1, h - 1}, {1, h - 1}, {w - 1, 1}}) {
                    assertEquals("tile " + row + "*" + column + " at " + p[0] + "," + p[1],
                            Integer.toHexString(TILE[(row - 1) * 3 + column - 1]), Integer.toHexString(tile.getPixel(p[0], p[1])));
                }
            }
        }
    }

    /** A 1*2 wall of screens turned 90 degrees: the second tile gets the right half, in the rects the flipper works out. */
    @Test
    public void tileOfARotatedWallGetsItsHalf() throws Exception {
        // 18x16 like the 2160x1920 wall: its right half green above blue
        BufferedImage picture = new BufferedImage(18, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 18; x++) {
            for (int y = 0; y < 16; y++) {
                picture.setRGB(x, y, x < 9 ? 0xFF0000 : y < 8 ? 0x00FF00 : 0x0000FF);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "rotated.png");
        ImageIO.write(picture, "png", file);
        PlayerConfig.rotation = 90;
        DeviceInfo.rowColumnPoint = new Point(1, 2);
        DeviceInfo.multiScreenPoint = new Point(1, 2);
        try {
            EtbViewFlipper flipper = new EtbViewFlipper(RuntimeEnvironment.getApplication());
            flipper.updateRects();
            ImageView view = new ImageView(RuntimeEnvironment.getApplication());
            ImageLoader.getInstance().displayRegion(view, file.getPath(), null, new Rect(rect(flipper, "screenRect")),
                    new Rect(rect(flipper, "targetRect")));
            assertTrue(AppHarness.waitUntil(() -> view.getDrawable() != null, 3000));
            Bitmap tile = ((BitmapDrawable) view.getDrawable()).getBitmap();
            assertEquals("ff00ff00", Integer.toHexString(tile.getPixel(tile.getWidth() / 2, tile.getHeight() / 4)));
            assertEquals("ff0000ff", Integer.toHexString(tile.getPixel(tile.getWidth() / 2, tile.getHeight() * 3 / 4)));
        } finally {
            PlayerConfig.rotation = 0;
            DeviceInfo.rowColumnPoint = null;
            DeviceInfo.multiScreenPoint = null;
        }
    }

    private static Rect rect(EtbViewFlipper flipper, String name) throws Exception {
        Field field = EtbViewFlipper.class.getDeclaredField(name);
        field.setAccessible(true);
        return (Rect) field.get(flipper);
    }
}
