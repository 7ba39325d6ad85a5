/*
 * The web root of the community web service stand-in: GET answers the pictures named in data.json
 * ("pictures", each a plain placeholder of one solid colour, drawn as a PNG in memory); every
 * other path is 404.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class WebRoot implements HttpHandler {

    /** A picture under the web root, e.g. path "pics/banner-1.png", colour "#2F80ED". */
    public static class Picture {
        public String path;
        public int width;
        public int height;
        public String color;
    }

    private final Data data;

    public WebRoot(Data data) {
        this.data = data;
    }

    /** The address of a picture path the data names; full URLs stay as they are, "" stays "". */
    static String url(Data data, String path) {
        if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) {
            return path == null ? "" : path;
        }
        return data.webRoot + path;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().set("Allow", "GET");
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            String path = exchange.getRequestURI().getPath().replaceFirst("^/", "");
            Picture picture = null;
            synchronized (data) {
                for (Picture p : data.pictures) {
                    if (p.path.equals(path)) {
                        picture = p;
                    }
                }
            }
            if (picture == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] png = png(picture);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(png);
            }
        } finally {
            exchange.close();
        }
    }

    static byte[] png(Picture picture) throws IOException {
        BufferedImage image = new BufferedImage(picture.width, picture.height, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(picture.color).getRGB();
        for (int y = 0; y < picture.height; y++) {
            for (int x = 0; x < picture.width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
