/*
 * The web root of the community web service stand-in: GET answers the pictures named in data.json
 * ("pictures", each a plain placeholder of one solid colour, drawn as a PNG in memory), those
 * the app uploaded (avatars, as they came) and the PDFs of the e-invoices issued
 * (InvoiceMethods, ParkInvoiceMethods), and its small web pages ("pages": the disclaimer, the
 * service agreement, the butler-chat pages), the flea market's uploaded pictures
 * (FleaMarketMethods), the web shop's pages (ShopPages) and, at the APK path of "appVersion", an
 * empty package archive in place of the new version's build; every other path is 404.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

public class WebRoot implements HttpHandler {

    /** A picture under the web root, e.g. path "pics/banner-1.png", colour "#2F80ED". */
    public static class Picture {
        public String path;
        public int width;
        public int height;
        public String color;
        /** What the app uploaded, served as it is; null for the placeholders of data.json. */
        public transient byte[] content;
    }

    /** A small HTML page under the web root; chatCommunityId > 0 makes it that community's butler-chat page. */
    public static class Page {
        public String path;
        public String title;
        /** The HTML of the page's body. */
        public String body;
        public int chatCommunityId;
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
            byte[] html = html(path);
            if (html != null) {
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                exchange.sendResponseHeaders(200, html.length);
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(html);
                }
                return;
            }
            if (path.equals(data.appVersion.path)) {
                byte[] apk = {'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                exchange.sendResponseHeaders(200, apk.length);
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(apk);
                }
                return;
            }
            Picture picture = null;
            byte[] pdf;
            synchronized (data) {
                for (Picture p : data.pictures) {
                    if (p.path.equals(path)) {
                        picture = p;
                    }
                }
                pdf = InvoiceMethods.pdf(data, path);
                if (pdf == null) {
                    pdf = ParkInvoiceMethods.pdf(data, path);
                }
            }
            if (picture == null && pdf == null) {
                if (!FleaMarketMethods.serveUpload(exchange, path, data) && !ShopPages.serve(exchange, path, data)) {
                    exchange.sendResponseHeaders(404, -1);
                }
                return;
            }
            byte[] png = pdf != null ? pdf : picture.content != null ? picture.content : png(picture);
            String type = pdf != null ? "application/pdf" : URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(png));
            exchange.getResponseHeaders().set("Content-Type", type != null ? type : "image/png");
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(png);
            }
        } finally {
            exchange.close();
        }
    }

    /** The page of this path as an HTML document, or null when the data has none. */
    private byte[] html(String path) {
        synchronized (data) {
            for (Page p : data.pages) {
                if (p.path.equals(path)) {
                    return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\""
                            + " content=\"width=device-width\"><title>" + p.title + "</title></head><body>" + p.body
                            + "</body></html>").getBytes(StandardCharsets.UTF_8);
                }
            }
        }
        return null;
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
