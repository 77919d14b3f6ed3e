// Stand-in for the app's servers: the cloud message server (a server that commands other machines)
// and the home gateway (a device) are not rebuilt; this one plain program plays both on 127.0.0.1
// only, with the app's own generated protocol classes and the seed data of stubs/server/seed.txt:
// - the message server (MsgServer) on MSG_PORT, its address answered by HTTP;
// - HTTP (StubHttp) on UrlConstant.HOST_PORT: the message-server address, uploads, pictures;
// - the gateway: its local server (the same protocol, MsgServer) on
//   UrlConstant.DEFAULT_LOCAL_SERVER_PORT, the answer to the app's UDP finder, and FTP (Apache
//   FtpServer) for the configuration files the app uploads;
// - pushes published with paho to the MQTT broker on 127.0.0.1:1883 (mosquitto, started apart).
// Its state is in memory only; uploads and FTP files go to a folder under java.io.tmpdir.
// Start: main, or start() from a test or the start program (once; later calls return at once).
package com.tordafen.stubserver;

import com.tordafen.config.SysConstant;
import com.tordafen.config.UrlConstant;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authentication;
import org.apache.ftpserver.ftplet.AuthenticationFailedException;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.User;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.UsernamePasswordAuthentication;
import org.apache.ftpserver.usermanager.impl.PropertiesUserManager;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public final class StubServer {

    /** The message server's port, which the HTTP address lookup hands out. */
    public static final int MSG_PORT = 9881;
    public static final int HTTP_PORT = Integer.parseInt(UrlConstant.HOST_PORT.substring(1));
    public static final int GATEWAY_PORT = UrlConstant.DEFAULT_LOCAL_SERVER_PORT;
    /** SocketBroadcastBackService sends its "IP_FOUND" to this port, from the same port. */
    public static final int FINDER_PORT = 8888;
    public static final int FTP_PORT = 2121;
    public static final String MQTT_BROKER = "tcp://127.0.0.1:1883";

    private static final String STARTED_PROPERTY = "tordafen.stubserver.started";
    /**
     * What a test reads from or does to the running stand-in (verifyCode, received,
     * dropConnections), kept among the system properties as java.* objects, which every copy of
     * these classes in Robolectric's class loaders can use.
     */
    private static final String TEST_HOOKS_PROPERTY = "tordafen.stubserver.hooks";

    private static boolean started;
    private static File data;
    private static UserManager ftpUsers;
    private static MqttClient mqtt;

    private StubServer() {
    }

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    /**
     * Loads the seed and opens every port; returns when all listen. Once a JVM: a system property
     * marks it, since Robolectric loads these classes again in each of its class loaders.
     */
    public static synchronized void start() throws IOException {
        if (started || System.getProperty(STARTED_PROPERTY) != null) {
            return;
        }
        data = new File(System.getProperty("java.io.tmpdir"), "tordafen-stub-server");
        data.mkdirs();
        Store store = new Store();
        MsgServer msgServer = new MsgServer(store);
        store.load(new File("stubs/server/seed.txt"));
        msgServer.listen(MSG_PORT, false);
        msgServer.listen(GATEWAY_PORT, true);
        StubHttp.start(HTTP_PORT, data);
        startFinder(store);
        startFtp();
        Map<String, Object> hooks = new HashMap<>();
        hooks.put("verifyCodes", store.verifyCodes);
        hooks.put("received", store.received);
        hooks.put("drop", new Runnable() {
            @Override
            public void run() {
                msgServer.dropConnections();
            }
        });
        System.getProperties().put(TEST_HOOKS_PROPERTY, hooks);
        started = true;
        System.setProperty(STARTED_PROPERTY, "true");
        log("listening on 127.0.0.1: message server " + MSG_PORT + ", HTTPS " + HTTP_PORT + ", gateway " + GATEWAY_PORT
                + ", finder " + FINDER_PORT + "/udp, FTP " + FTP_PORT + "; files in " + data);
    }

    /** The verify code last made up for a telephone or email (a real server sends it by SMS or mail). */
    public static String verifyCode(String account) {
        return (String) hook("verifyCodes", Map.class).get(account);
    }

    /** How many requests of a message type (its simple name, such as "SHHeartBeat") came in. */
    public static int received(String type) {
        Object count = hook("received", Map.class).get(type);
        return count == null ? 0 : (Integer) count;
    }

    /** Closes every app connection, as when the network or the server goes away. */
    public static void dropConnections() {
        hook("drop", Runnable.class).run();
    }

    private static <T> T hook(String name, Class<T> type) {
        return type.cast(((Map<?, ?>) System.getProperties().get(TEST_HOOKS_PROPERTY)).get(name));
    }

    static void log(String message) {
        System.out.println("[stub-server] " + message);
    }

    static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    /**
     * The gateway's answer to the app's UDP finder: "IP_FOUND_ACK:" and its Wi-Fi name. The app's
     * finder socket is bound to every address on FINDER_PORT, the same port as this one; on one
     * machine an answer to 127.0.0.1:FINDER_PORT would come back to this socket (the closer bind),
     * so it goes to another loopback address, which only the app's socket takes; it still comes
     * from 127.0.0.1, the address the app then connects to.
     */
    private static void startFinder(final Store store) throws IOException {
        final DatagramSocket socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress("127.0.0.1", FINDER_PORT));
        daemon("stub-finder", new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[1024];
                while (true) {
                    try {
                        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                        socket.receive(packet);
                        String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).trim();
                        if (!text.equals("IP_FOUND")) {
                            continue;
                        }
                        String ssid;
                        synchronized (store) {
                            ssid = store.first("GatewayInfo") == null ? "" : Proto.getString(store.first("GatewayInfo"), "ssid");
                        }
                        byte[] ack = ("IP_FOUND_ACK:" + ssid).getBytes(StandardCharsets.UTF_8);
                        InetAddress to = packet.getPort() == FINDER_PORT ? InetAddress.getByName("127.0.0.2") : packet.getAddress();
                        socket.send(new DatagramPacket(ack, ack.length, to, packet.getPort()));
                    } catch (IOException e) {
                        log("finder: " + e);
                        return;
                    }
                }
            }
        });
    }

    private static void startFtp() throws IOException {
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(FTP_PORT);
        factory.addListener("default", listener.createListener());
        File usersFile = new File(data, "ftp-users.properties");
        usersFile.delete();
        usersFile.createNewFile();
        // The gateway stand-in checks only that the upload account exists, not its password.
        ftpUsers = new PropertiesUserManager(new ClearTextPasswordEncryptor(), usersFile, "admin") {
            @Override
            public User authenticate(Authentication authentication) throws AuthenticationFailedException {
                User user = authentication instanceof UsernamePasswordAuthentication
                        ? getUserByName(((UsernamePasswordAuthentication) authentication).getUsername()) : null;
                if (user == null) {
                    throw new AuthenticationFailedException("no such upload account");
                }
                return user;
            }
        };
        factory.setUserManager(ftpUsers);
        new File(ftpHome(), "upload").mkdirs();
        FtpServer server = factory.createServer();
        try {
            server.start();
        } catch (FtpException e) {
            throw new IOException(e);
        }
    }

    static File ftpHome() {
        return new File(data, "ftp");
    }

    /**
     * Keeps a picture (PNG) of the QR code of text among the pictures HTTP serves, at path (under
     * the avatar pictures, or as it is when it starts with "/", such as the unlock QR codes).
     */
    static void qrPicture(String path, String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            File file = new File(data, path.startsWith("/") ? path : UrlConstant.AVATAR_URL_PREFIX + path);
            file.getParentFile().mkdirs();
            ImageIO.write(image, "png", file);
        } catch (WriterException | IOException e) {
            log("picture " + path + " not made: " + e);
        }
    }

    /** An FTP account for one upload: the task id as user, the gateway's FTP password. */
    static void ftpAccount(String name) {
        BaseUser user = new BaseUser();
        user.setName(name);
        user.setPassword(SysConstant.DEFAULT_FTP_USER_PWD);
        user.setHomeDirectory(ftpHome().getAbsolutePath());
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        try {
            ftpUsers.save(user);
        } catch (FtpException e) {
            log("FTP account " + name + " not made: " + e);
        }
    }

    /** Publishes a push to the broker; a broker that is not there is only logged. */
    static synchronized void push(String topic, String json) {
        try {
            if (mqtt == null || !mqtt.isConnected()) {
                mqtt = new MqttClient(MQTT_BROKER, "tordafen-stub-server", new MemoryPersistence());
                mqtt.connect();
            }
            mqtt.publish(topic, json.getBytes(StandardCharsets.UTF_8), 0, false);
            log("push on " + topic + ": " + json);
        } catch (MqttException e) {
            log("push on " + topic + " failed: " + e);
        }
    }
}
