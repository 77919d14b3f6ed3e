// Stand-in for the app's HTTP server (part of StubServer), on 127.0.0.1, paths as the app builds
// them (with or without UrlConstant.AL_TEMP_CASE in front):
// - ACCESS_MSG_SERVER: the message server's address as MsgServerAddrsEntity JSON;
// - USER_ICON_UPLOAD_URL, SCREEN_SAVER_UPLOAD_URL: multipart uploads (as okhttp's MultipartBody
//   sends them), kept under AVATAR_URL_PREFIX and AVATAR_URL_PREFIX + "screen_saver/";
// - GET under AVATAR_URL_PREFIX or UNLOCK_QRCODE_URL_PREFIX: the files kept there.
// HTTPS only, with the key and certificate in stubs/server/tls.p12 (a stand-in's own, for this
// machine's host names), which the app's JVM is given as its key and trust store.
// The pictures' addresses have no port (the login server's address as it is), so it also listens
// on port 443 where it may.
package com.tordafen.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.tordafen.config.UrlConstant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

final class StubHttp implements HttpHandler {

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final File data;

    private StubHttp(File data) {
        this.data = data;
    }

    static void start(int port, File data) throws IOException {
        SSLContext context;
        try {
            context = SSLContext.getDefault();
            // One engine made now sets up the JDK's TLS classes before Robolectric (in the start)
            // puts Conscrypt first among the providers; set up later, they fail on its EC parameters.
            context.createSSLEngine();
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        for (int p : new int[]{port, 443}) {
            try {
                HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", p), 0);
                server.setHttpsConfigurator(new HttpsConfigurator(context));
                server.createContext("/", new StubHttp(data));
                server.setExecutor(Executors.newCachedThreadPool());
                server.start();
            } catch (IOException e) {
                if (p == port) {
                    throw e;
                }
                StubServer.log("HTTPS not on port " + p + " (" + e + "): pictures are on port " + port + " only");
            }
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith(UrlConstant.AL_TEMP_CASE + "/")) {
            path = path.substring(UrlConstant.AL_TEMP_CASE.length());
        }
        StubServer.log("HTTP " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
        if (path.equals(UrlConstant.ACCESS_MSG_SERVER)) {
            JsonObject addrs = new JsonObject();
            addrs.addProperty("priorIP", "127.0.0.1");
            addrs.addProperty("backupIP", "127.0.0.1");
            addrs.addProperty("port", StubServer.MSG_PORT);
            addrs.addProperty("msg", "ok");
            addrs.addProperty("code", 0);
            answer(exchange, 200, addrs.toString().getBytes(StandardCharsets.UTF_8));
        } else if (exchange.getRequestMethod().equals("POST") && path.equals(UrlConstant.USER_ICON_UPLOAD_URL)) {
            upload(exchange, new File(data, UrlConstant.AVATAR_URL_PREFIX));
        } else if (exchange.getRequestMethod().equals("POST") && path.equals(UrlConstant.SCREEN_SAVER_UPLOAD_URL)) {
            upload(exchange, new File(data, UrlConstant.AVATAR_URL_PREFIX + "screen_saver"));
        } else if ((path.startsWith(UrlConstant.AVATAR_URL_PREFIX) || path.startsWith(UrlConstant.UNLOCK_QRCODE_URL_PREFIX))
                && !path.contains("..") && new File(data, path).isFile()) {
            answer(exchange, 200, Files.readAllBytes(new File(data, path).toPath()));
        } else {
            answer(exchange, 404, new byte[0]);
        }
    }

    /** Keeps each file part of a multipart/form-data body in folder under its file name. */
    private void upload(HttpExchange exchange, File folder) throws IOException {
        Matcher m = BOUNDARY.matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
        if (!m.find()) {
            answer(exchange, 400, new byte[0]);
            return;
        }
        byte[] body = readAll(exchange.getRequestBody());
        byte[] delimiter = ("\r\n--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        folder.mkdirs();
        JsonObject result = new JsonObject();
        int start = indexOf(body, ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1), 0);
        while (start >= 0) {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int end = indexOf(body, delimiter, headersEnd);
            if (headersEnd < 0 || end < 0) {
                break;
            }
            Matcher name = FILE_NAME.matcher(new String(body, start, headersEnd - start, StandardCharsets.UTF_8));
            if (name.find() && !name.group(1).isEmpty()) {
                String fileName = new File(name.group(1)).getName();
                try (OutputStream out = Files.newOutputStream(new File(folder, fileName).toPath())) {
                    out.write(body, headersEnd + 4, end - headersEnd - 4);
                }
                result.addProperty(fileName, end - headersEnd - 4);
                StubServer.log("kept upload " + new File(folder, fileName));
            }
            start = end + 2;
        }
        answer(exchange, 200, result.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return i;
            }
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void answer(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
