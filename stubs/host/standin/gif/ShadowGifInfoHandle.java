// Stand-in for the native part of android-gif-drawable (libpl_droidsonroids_gif.so), which cannot load on the
// test host: a Robolectric shadow of GifInfoHandle that decodes the GIF file with javax.imageio and renders its
// frames into the drawable's bitmap.
package standin.gif;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.w3c.dom.Node;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {
    /** One opened GIF: composed frames (ARGB), their delays, the play state. */
    static class Gif {
        /**
         * loopCount is never read from the file's looping application extension in this stub, so
         * it stays 0 until setLoopCount is called, and renderFrame treats 0 as endless play;
         * android-gif-drawable instead takes the loop count from that extension when it opens the
         * GIF.
         */
        int width, height, loopCount, frame, loop;
        final List<int[]> frames = new ArrayList<>();
        final List<Integer> delays = new ArrayList<>();
    }

    private static final Map<Long, Gif> GIFS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT = new AtomicLong(1);

    @Resetter
    public static void reset() {
        GIFS.clear();
    }

    /** Skips LibraryLoader.loadLibrary(). */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static long openFile(String path) throws IOException {
        Gif gif = new Gif();
        if (!new File(path).isFile()) {
            throw new IOException("no such file: " + path);
        }
        try (ImageInputStream in = ImageIO.createImageInputStream(new File(path))) {
            ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
            reader.setInput(in);
            int count = reader.getNumImages(true);
            BufferedImage canvas = null;
            for (int i = 0; i < count; i++) {
                BufferedImage img = reader.read(i);
                Node root = reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
                int x = 0, y = 0, delay = 100;
                for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if ("ImageDescriptor".equals(n.getNodeName())) {
                        x = Integer.parseInt(attr(n, "imageLeftPosition", "0"));
                        y = Integer.parseInt(attr(n, "imageTopPosition", "0"));
                    } else if ("GraphicControlExtension".equals(n.getNodeName())) {
                        delay = Math.max(Integer.parseInt(attr(n, "delayTime", "10")), 2) * 10;
                    }
                }
                if (canvas == null) {
                    canvas = new BufferedImage(Math.max(reader.getWidth(0), x + img.getWidth()),
                            Math.max(reader.getHeight(0), y + img.getHeight()), BufferedImage.TYPE_INT_ARGB);
                }
                Graphics2D g = canvas.createGraphics();
                g.drawImage(img, x, y, null);
                g.dispose();
                gif.frames.add(canvas.getRGB(0, 0, canvas.getWidth(), canvas.getHeight(), null, 0, canvas.getWidth()));
                gif.delays.add(delay);
            }
            if (canvas == null) {
                throw new IOException("no image in " + path);
            }
            gif.width = canvas.getWidth();
            gif.height = canvas.getHeight();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(path + ": " + e);
        }
        long ptr = NEXT.getAndIncrement();
        GIFS.put(ptr, gif);
        return ptr;
    }

    private static String attr(Node n, String name, String def) {
        Node a = n.getAttributes().getNamedItem(name);
        return a == null ? def : a.getNodeValue();
    }

    /** Draws the current frame and moves on; returns the frame's delay, or -1 once the last loop has ended. */
    @Implementation
    protected static long renderFrame(long ptr, Bitmap bitmap) {
        Gif gif = GIFS.get(ptr);
        if (gif == null) {
            return -1;
        }
        bitmap.setPixels(gif.frames.get(gif.frame), 0, gif.width, 0, 0, gif.width, gif.height);
        int delay = gif.delays.get(gif.frame);
        if (++gif.frame == gif.frames.size()) {
            gif.frame = 0;
            gif.loop++;
            if (gif.loopCount != 0 && gif.loop >= gif.loopCount) {
                return -1;
            }
        }
        return delay;
    }

    @Implementation
    protected static void free(long ptr) {
        GIFS.remove(ptr);
    }

    @Implementation
    protected static boolean reset(long ptr) {
        Gif gif = GIFS.get(ptr);
        if (gif == null) {
            return false;
        }
        gif.frame = 0;
        gif.loop = 0;
        return true;
    }

    @Implementation
    protected static int getWidth(long ptr) {
        Gif gif = GIFS.get(ptr);
        return gif == null ? 0 : gif.width;
    }

    @Implementation
    protected static int getHeight(long ptr) {
        Gif gif = GIFS.get(ptr);
        return gif == null ? 0 : gif.height;
    }

    @Implementation
    protected static int getNumberOfFrames(long ptr) {
        Gif gif = GIFS.get(ptr);
        return gif == null ? 0 : gif.frames.size();
    }

    @Implementation
    protected static int getCurrentFrameIndex(long ptr) {
        Gif gif = GIFS.get(ptr);
        return gif == null ? 0 : gif.frame;
    }

    @Implementation
    protected static int getFrameDuration(long ptr, int index) {
        Gif gif = GIFS.get(ptr);
        return gif == null ? 0 : gif.delays.get(index);
    }

    @Implementation
    protected static int getDuration(long ptr) {
        Gif gif = GIFS.get(ptr);
        int sum = 0;
        if (gif != null) {
            for (int d : gif.delays) {
                sum += d;
            }
        }
        return sum;
    }

    @Implementation
    protected static int getLoopCount(long ptr) {
        Gif gif = GIFS.get(ptr);
        return gif == null ? 0 : gif.loopCount;
    }

    @Implementation
    protected static void setLoopCount(long ptr, char loopCount) {
        Gif gif = GIFS.get(ptr);
        if (gif != null) {
            gif.loopCount = loopCount;
        }
    }

    @Implementation
    protected static int getCurrentLoop(long ptr) {
        Gif gif = GIFS.get(ptr);
        return gif == null ? 0 : gif.loop;
    }
}
