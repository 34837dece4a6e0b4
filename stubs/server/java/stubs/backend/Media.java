// Stand-in for the app's backend server (a small working replacement, not the real service):
// placeholder pictures for the image URLs in its data, and the update package.
package stubs.backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

final class Media {
    private static final Map<String, byte[]> PNG_CACHE = new HashMap<>();
    private static final int SIZE = 64;

    private Media() {
    }

    /** A 64x64 PNG: one solid shape (disc, square, triangle or diamond) whose colour and form come from the name. */
    static synchronized byte[] png(String name) {
        byte[] cached = PNG_CACHE.get(name);
        if (cached != null) return cached;
        CRC32 crc = new CRC32();
        crc.update(name.getBytes(StandardCharsets.UTF_8));
        long h = crc.getValue();
        int fg = Color.HSBtoRGB((h % 360) / 360f, 0.55f + (h >> 9) % 40 / 100f, 0.6f + (h >> 17) % 35 / 100f);
        int bg = 0xFFF2F2F2, shape = (int) ((h >> 24) % 4);
        BufferedImage img = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
        double c = (SIZE - 1) / 2.0, r = SIZE * 0.38;
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                double dx = x - c, dy = y - c;
                boolean in;
                switch (shape) {
                    case 0: in = dx * dx + dy * dy <= r * r; break;
                    case 1: in = Math.abs(dx) <= r * 0.85 && Math.abs(dy) <= r * 0.85; break;
                    case 2: in = dy <= r * 0.8 && dy >= -r && Math.abs(dx) <= (dy + r) * 0.6; break;
                    default: in = Math.abs(dx) + Math.abs(dy) <= r * 1.1; break;
                }
                img.setRGB(x, y, in ? fg : bg);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        PNG_CACHE.put(name, out.toByteArray());
        return out.toByteArray();
    }

    /** The update package: a small zip standing in for icar.apk of the given version. */
    static byte[] apk(String verCode) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write(("Stand-in update package for icar versionCode " + verCode + "; not an installable app.\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The content type of an uploaded file, from its extension. */
    static String type(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        return "application/octet-stream";
    }

    /** A safe extension (with the dot) for an uploaded file name. */
    static String ext(String filename) {
        int dot = filename == null ? -1 : filename.lastIndexOf('.');
        String e = dot < 0 ? "" : filename.substring(dot + 1).toLowerCase();
        return e.matches("[a-z0-9]{1,5}") ? "." + e : ".jpg";
    }
}
