/*
 * Owns the single TCP link to the message server and the request/reply bookkeeping over it.
 * reqMsgServerAddrs picks an address, either the stored local one or one fetched over HTTP from
 * the login server. connectMsgServer then opens a MsgServerConnection on the io thread, and that
 * connection's read thread decodes packets into onPacketReceived. sendRequest numbers each
 * request, records a PendingRequest with a timeout when a listener is given, and queues the write
 * on the io thread. A reply, a timeout or a write failure removes the entry, so each listener gets
 * at most one outcome. Every stage posts a sticky SocketEvent.
 */
package com.tordafen.shservice.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.MessageLite;
import com.tordafen.DB.entity.MsgServerAddrsEntity;
import com.tordafen.DB.sp.SystemConfigSp;
import com.tordafen.app.X2App;
import com.tordafen.config.AddressRedirect;
import com.tordafen.config.SysConstant;
import com.tordafen.config.UrlConstant;
import com.tordafen.shservice.callback.Packetlistener;
import com.tordafen.shservice.event.SocketEvent;
import com.tordafen.utils.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 与消息服务器（本地模式下为网关的 local server）的唯一一条 TCP 长连接。
 *
 * Every packet is a 16-byte header followed by the protobuf body. The header is, big-endian:
 * total length (int, header included), PROTOCOL_VERSION (short), PROTOCOL_FLAG (short), service id
 * (short), command id (short), sequence number (short), PROTOCOL_RESERVED (short). Each request
 * gets its own sequence number; the reply carrying that number goes to the request's listener.
 * Packets that answer no pending request are handed to SHPacketDispatcher by service id.
 */
public class SHSocketManager extends SHManager {

    private Logger logger = Logger.getLogger(SHSocketManager.class);

    private static SHSocketManager inst = new SHSocketManager();

    public static SHSocketManager instance() {
        return inst;
    }

    /**
     * Longest wait for the TCP connect before CONNECT_MSG_SERVER_FAILED.
     */
    private static final int CONNECT_TIMEOUT = 5 * 1000;

    /**
     * 是否连接本地服务器（网关）；本地模式下地址由 setPriorIP/setPort 给出，不请求登录服务器
     */
    private boolean isConnLocalServer;
    /**
     * Empty until set or fetched. In local mode an empty priorIP falls back to the default local
     * IP, and a port that is not positive falls back to the default port.
     */
    private String priorIP = "";
    private int port;

    /**
     * The connection in use or being opened; null when there is none. A connection that is no
     * longer this one reports nothing.
     */
    private volatile MsgServerConnection msgServerConnection;

    /**
     * Latest posted SocketEvent; reset() returns it to NONE.
     */
    private SocketEvent socketStatus = SocketEvent.NONE;

    private final Object seqLock = new Object();
    /**
     * Last number handed out; guarded by seqLock so two concurrent senders never get the same one.
     */
    private int seqNo = 0;

    /**
     * Requests waiting for their reply, by sequence number.
     */
    private final Map<Integer, PendingRequest> pendingRequests = new ConcurrentHashMap<>();

    /**
     * Connects and writes in order on one thread, off the caller's (often the main) thread.
     */
    private final ExecutorService ioExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("socket-io"));
    /**
     * Timeout callbacks run on this thread, not on the sender's thread or the read thread.
     */
    private final ScheduledExecutorService timeoutExecutor = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("socket-timeout"));

    private OkHttpClient okHttpClient = new OkHttpClient();

    private SHSocketManager() {
        logger.d("socket#creating SHSocketManager");
    }

    @Override
    public void doOnStart() {
    }

    @Override
    public void reset() {
        // Closes the link before the table is emptied. The cleared requests get no callback at
        // all, neither onFaild nor onTimeout, because their timeouts are cancelled here.
        disconnectMsgServer();
        for (Integer seq : pendingRequests.keySet()) {
            // The null check covers an entry that a reply or timeout removed while this loop was
            // running.
            PendingRequest pending = pendingRequests.remove(seq);
            if (pending != null && pending.timeoutFuture != null) {
                pending.timeoutFuture.cancel(false);
            }
        }
        socketStatus = SocketEvent.NONE;
    }

    public void triggerEvent(SocketEvent event) {
        // Sticky, so a screen that subscribes later still sees the current connection state.
        socketStatus = event;
        EventBus.getDefault().postSticky(event);
    }

    /**-------------------------------请求与应答---------------------------------*/

    /**
     * 发送不需要应答回调的请求（应答若到达，交给 SHPacketDispatcher）
     *
     * @return true 表示已连接且数据包已交给发送线程
     */
    public boolean sendRequest(MessageLite request, int sid, int cid) {
        // With a null listener no PendingRequest is recorded, so a reply carrying this seq goes to
        // dispatchPacket.
        return sendRequest(request, sid, cid, null);
    }

    /**
     * 发送请求，应答到达时调用 packetlistener.onSuccess(应答包体的 CodedInputStream)；
     * 未连接或发送失败调用 onFaild()，超时调用 onTimeout()
     */
    public boolean sendRequest(MessageLite request, final int sid, final int cid, Packetlistener packetlistener) {
        // Read once into a local because other threads can swap or null the field; the write below
        // must go to the connection checked here.
        final MsgServerConnection connection = msgServerConnection;
        // A connection that is still opening is not yet connected, so requests sent during a
        // connect fail at once with onFaild.
        if (connection == null || !connection.isConnected()) {
            logger.e("socket#sendRequest sid:%d cid:%d failed, msg server not connected", sid, cid);
            if (packetlistener != null) {
                packetlistener.onFaild();
            }
            return false;
        }
        final int seq = nextSeqNo();
        final byte[] packet = encodePacket(request.toByteArray(), sid, cid, seq);
        if (packetlistener != null) {
            final PendingRequest pending = new PendingRequest(sid, packetlistener);
            // Registered before the write is queued, so even an immediate reply finds its entry.
            pendingRequests.put(seq, pending);
            pending.timeoutFuture = timeoutExecutor.schedule(new Runnable() {
                @Override
                public void run() {
                    // The two-argument remove only succeeds if this very entry is still there. A
                    // reply or write failure that removed it first wins, and a newer request that
                    // reused the number after wraparound is left alone.
                    if (pendingRequests.remove(seq, pending)) {
                        logger.e("socket#request timeout sid:%d cid:%d seq:%d", sid, cid, seq);
                        pending.listener.onTimeout();
                    }
                }
            }, getRequestTimeout(), TimeUnit.MILLISECONDS);
        }
        logger.d("socket#sendRequest sid:%d cid:%d seq:%d", sid, cid, seq);
        // Returning true means queued, not written. A write failure is reported later through
        // onFaild and MSG_SERVER_DISCONNECTED.
        ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    connection.write(packet);
                } catch (IOException e) {
                    logger.e("socket#write failed, cause by %s", e.toString());
                    PendingRequest pending = pendingRequests.remove(seq);
                    if (pending != null) {
                        if (pending.timeoutFuture != null) {
                            pending.timeoutFuture.cancel(false);
                        }
                        pending.listener.onFaild();
                    }
                    // A failed write leaves the stream unusable, so the connection is closed, and
                    // this also stops its read thread.
                    connection.close();
                    // Posts MSG_SERVER_DISCONNECTED only if this connection is still the current
                    // one.
                    onConnectionLost(connection);
                }
            }
        });
        return true;
    }

    private int nextSeqNo() {
        synchronized (seqLock) {
            // 1..65535: the header holds an unsigned short
            seqNo = seqNo % 0xFFFF + 1;
            return seqNo;
        }
    }

    private int getRequestTimeout() {
        X2App app = X2App.getApp();
        // Uses the release timeout when there is no app instance.
        return (app != null && app.IsDebugMode()) ? SysConstant.SOCKET_REQ_TIMEOUT_DEBUG : SysConstant.SOCKET_REQ_TIMEOUT_RELEASE;
    }

    private static byte[] encodePacket(byte[] body, int sid, int cid, int seq) {
        // The length field counts header plus body, so a 10-byte body writes
        // PROTOCOL_HEADER_LENGTH + 10. ByteBuffer is big-endian by default, which matches the
        // DataInputStream reads on the other side.
        ByteBuffer buffer = ByteBuffer.allocate(SysConstant.PROTOCOL_HEADER_LENGTH + body.length);
        buffer.putInt(SysConstant.PROTOCOL_HEADER_LENGTH + body.length);
        buffer.putShort((short) SysConstant.PROTOCOL_VERSION);
        buffer.putShort((short) SysConstant.PROTOCOL_FLAG);
        buffer.putShort((short) sid);
        buffer.putShort((short) cid);
        // Each short cast keeps only the low 16 bits. seq never exceeds 65535, and the reader
        // recovers it with readUnsignedShort.
        buffer.putShort((short) seq);
        buffer.putShort((short) SysConstant.PROTOCOL_RESERVED);
        buffer.put(body);
        return buffer.array();
    }

    /**
     * 收到一个完整数据包：是挂起请求的应答则交给其 listener，否则按 service id 分发
     */
    private void onPacketReceived(int sid, int cid, int seq, byte[] body) {
        PendingRequest pending = pendingRequests.get(seq);
        // A reply must match both seq and service id, so a packet from another service that
        // carries the same seq is dispatched instead. remove(seq, pending) makes sure this reply
        // and a timeout firing at the same moment never both reach the listener.
        if (pending != null && pending.serviceId == sid && pendingRequests.remove(seq, pending)) {
            if (pending.timeoutFuture != null) {
                pending.timeoutFuture.cancel(false);
            }
            logger.d("socket#reply sid:%d cid:%d seq:%d", sid, cid, seq);
            // The listener runs on the socket-read thread. A RuntimeException it throws is caught
            // and logged by the read loop.
            pending.listener.onSuccess(CodedInputStream.newInstance(body));
            return;
        }
        logger.d("socket#dispatch sid:%d cid:%d seq:%d", sid, cid, seq);
        dispatchPacket(sid, cid, CodedInputStream.newInstance(body));
    }

    private void dispatchPacket(int sid, int cid, CodedInputStream buffer) {
        // The case values are service ids from the packet header; a packet with any other id is
        // logged and dropped.
        switch (sid) {
            case 1:// 登录
                SHPacketDispatcher.loginPacketDispatcher(cid, buffer);
                break;
            case 3:// 消息
                SHPacketDispatcher.msgPacketDispatcher(cid, buffer);
                break;
            case 4:// 组
                SHPacketDispatcher.groupMsgPacketDispatcher(cid, buffer);
                break;
            case 7:// 其他
                SHPacketDispatcher.OtherMsgPacketDispatcher(cid, buffer);
                break;
            case 10:// 网关
                SHPacketDispatcher.gatewayMsgPacketDispatcher(cid, buffer);
                break;
            case 11:// 设备、设备分享
                SHPacketDispatcher.deviceNormalMsgPacketDispatcher(cid, buffer);
                break;
            case 12:// 设备消息
                SHPacketDispatcher.deviceMsgPacketDispatcher(cid, buffer);
                break;
            case 15:// 情景模式
                SHPacketDispatcher.sceneModeMsgPacketDispatcher(cid, buffer);
                break;
            case 17:// 本地服务器
                SHPacketDispatcher.localServerMsgPacketDispatcher(cid, buffer);
                break;
            default:
                logger.w("socket#no dispatcher for sid:%d cid:%d", sid, cid);
                break;
        }
    }

    /**-------------------------------连接---------------------------------*/

    /**
     * 取得消息服务器地址并连接：本地模式直接用设置的地址，否则向登录服务器请求
     */
    public void reqMsgServerAddrs() {
        if (isConnLocalServer) {
            // Local mode: with an empty priorIP and port 0 this connects to
            // DEFAULT_LOCAL_SERVER_IP:DEFAULT_LOCAL_SERVER_PORT, and no address events are posted
            // on this path.
            String ip = TextUtils.isEmpty(priorIP) ? UrlConstant.DEFAULT_LOCAL_SERVER_IP : priorIP;
            int serverPort = port > 0 ? port : UrlConstant.DEFAULT_LOCAL_SERVER_PORT;
            logger.d("socket#reqMsgServerAddrs local server %s:%d", ip, serverPort);
            connectMsgServer(ip, serverPort);
            return;
        }

        triggerEvent(SocketEvent.REQING_MSG_SERVER_ADDRS);
        // Built from the stored login server plus HOST_PORT and ACCESS_MSG_SERVER. HttpUrl.parse
        // returns null for a malformed result, which is reported as REQ_MSG_SERVER_ADDRS_FAILED.
        HttpUrl url = HttpUrl.parse(SystemConfigSp.instance().getStrConfig(SystemConfigSp.SysCfgDimension.LOGINSERVER)
                + UrlConstant.HOST_PORT + UrlConstant.ACCESS_MSG_SERVER);
        if (url == null) {
            logger.e("socket#reqMsgServerAddrs invalid login server address");
            triggerEvent(SocketEvent.REQ_MSG_SERVER_ADDRS_FAILED);
            return;
        }
        String host = AddressRedirect.apply(url.host());
        // The URL is rebuilt only when AddressRedirect maps the host to a different one.
        if (!host.equals(url.host())) {
            url = url.newBuilder().host(host).build();
        }
        logger.d("socket#reqMsgServerAddrs url:" + url);
        Request request = new Request.Builder().url(url).get().build();
        // enqueue runs both callbacks on an OkHttp worker thread, so the events and
        // connectMsgServer below start from that thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                logger.e("socket#reqMsgServerAddrs onFailure, cause by %s", e.toString());
                triggerEvent(SocketEvent.REQ_MSG_SERVER_ADDRS_FAILED);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Stays null on a non-2xx code, a read error or malformed JSON.
                // onRepMsgServerAddrs turns null into the failure event, so every response ends in
                // either the success or the failure path.
                MsgServerAddrsEntity msgServerAddrs = null;
                try {
                    if (response.isSuccessful()) {
                        msgServerAddrs = new Gson().fromJson(response.body().string(), MsgServerAddrsEntity.class);
                    } else {
                        logger.e("socket#reqMsgServerAddrs http code:%d", response.code());
                    }
                } catch (RuntimeException | IOException e) {
                    logger.e("socket#reqMsgServerAddrs decode failed, cause by %s", e.toString());
                } finally {
                    // Closed in finally so the response is released whatever happened above.
                    response.close();
                }
                onRepMsgServerAddrs(msgServerAddrs);
            }
        });
    }

    private void onRepMsgServerAddrs(MsgServerAddrsEntity msgServerAddrs) {
        // A reply is usable only with code 0, a non-empty priorIP and a positive port. Anything
        // else fails without touching the stored address.
        if (msgServerAddrs == null || msgServerAddrs.code != 0 || TextUtils.isEmpty(msgServerAddrs.priorIP) || msgServerAddrs.port <= 0) {
            logger.e("socket#onRepMsgServerAddrs no usable address");
            triggerEvent(SocketEvent.REQ_MSG_SERVER_ADDRS_FAILED);
            return;
        }
        logger.d("socket#onRepMsgServerAddrs priorIP:%s port:%d", msgServerAddrs.priorIP, msgServerAddrs.port);
        // Saved before connecting, so getPriorIP reports the fetched address and a later
        // local-mode call would reuse it.
        priorIP = msgServerAddrs.priorIP;
        port = msgServerAddrs.port;
        triggerEvent(SocketEvent.REQ_MSG_SERVER_ADDRS_SUCCESS);
        connectMsgServer(priorIP, port);
    }

    /**
     * Replaces any current connection by a new one to ip:serverPort, opened on the io thread.
     */
    private void connectMsgServer(String ip, int serverPort) {
        // Closing the old link first means its read thread ends silently: onConnectionLost sees
        // that it is no longer current and posts nothing.
        disconnectMsgServer();
        triggerEvent(SocketEvent.CONNECTING_MSG_SERVER);
        final MsgServerConnection connection = new MsgServerConnection(ip, serverPort);
        // Published before opening so that a newer connect or disconnect can supersede it while
        // open() is still blocking.
        msgServerConnection = connection;
        ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    connection.open();
                } catch (IOException e) {
                    logger.e("socket#connect %s:%d failed, cause by %s", connection.ip, connection.port, e.toString());
                    connection.close();
                    // A failed attempt that has already been replaced stays silent; only the
                    // current one clears the field and reports failure.
                    if (msgServerConnection == connection) {
                        msgServerConnection = null;
                        triggerEvent(SocketEvent.CONNECT_MSG_SERVER_FAILED);
                    }
                    return;
                }
                // Another connect or disconnect happened while this socket was opening, so it is
                // discarded without any event.
                if (msgServerConnection != connection) {
                    connection.close();
                    return;
                }
                onMsgServerConnected();
            }
        });
    }

    private void onMsgServerConnected() {
        logger.i("socket#onMsgServerConnected");
        triggerEvent(SocketEvent.CONNECT_MSG_SERVER_SUCCESS);
        // A first login is sent by the login screen when it sees CONNECT_MSG_SERVER_SUCCESS. Once
        // logged in, every new connection (relogin, change of server) logs in again from here.
        SHLoginManager loginManager = SHLoginManager.instance();
        if (loginManager.isEverLogined()) {
            loginManager.reqLoginMsgServer();
        }
    }

    /**
     * Closes the connection without an event; a closed connection reports nothing.
     */
    private void disconnectMsgServer() {
        // Clearing the field before closing is what silences the old connection's read thread.
        MsgServerConnection connection = msgServerConnection;
        msgServerConnection = null;
        if (connection != null) {
            logger.d("socket#disconnect %s:%d", connection.ip, connection.port);
            connection.close();
        }
    }

    private void onConnectionLost(MsgServerConnection connection) {
        if (msgServerConnection == connection) {
            msgServerConnection = null;
            logger.w("socket#msg server connection lost");
            triggerEvent(SocketEvent.MSG_SERVER_DISCONNECTED);
        }
    }

    /**
     * 主动断开连接
     */
    public void onMsgServerDisconn() {
        logger.w("socket#onMsgServerDisconn");
        disconnectMsgServer();
        // Unlike disconnectMsgServer this posts the event, which SHReconnectManager treats like
        // any other drop while reconnecting is enabled.
        triggerEvent(SocketEvent.MSG_SERVER_DISCONNECTED);
    }

    /**
     * 切换服务器地址后重新连接
     */
    public void manualReconnectMsgServer() {
        logger.d("socket#manualReconnectMsgServer");
        disconnectMsgServer();
        // In local mode this reconnects to the stored address; otherwise it fetches a fresh one
        // first.
        reqMsgServerAddrs();
    }

    /**
     * These setters only store values; they take effect at the next reqMsgServerAddrs.
     */
    public void setConnLocalServer(boolean connLocalServer) {
        isConnLocalServer = connLocalServer;
    }

    public void setPriorIP(String priorIP) {
        this.priorIP = priorIP;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getPriorIP() {
        return priorIP;
    }

    /**
     * One TCP connection and its read thread.
     */
    private class MsgServerConnection implements Runnable {
        private final String ip;
        private final int port;
        /**
         * A new unconnected Socket per instance, so each MsgServerConnection serves one connect
         * only.
         */
        private final Socket socket = new Socket();
        private DataOutputStream out;
        /**
         * volatile because the io and read threads write these flags and senders on any thread
         * read them.
         */
        private volatile boolean connected;
        private volatile boolean closed;

        MsgServerConnection(String ip, int port) {
            this.ip = ip;
            this.port = port;
        }

        void open() throws IOException {
            // Blocks the io thread for up to CONNECT_TIMEOUT. The host goes through
            // AddressRedirect here as well, and Nagle is turned off next so small packets go out
            // without delay.
            socket.connect(new InetSocketAddress(AddressRedirect.apply(ip), port), CONNECT_TIMEOUT);
            socket.setTcpNoDelay(true);
            out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            // Set only after out exists, so a sender that sees isConnected true never writes to a
            // null stream.
            connected = true;
            Thread readThread = new Thread(this, "socket-read");
            // Daemon, so a blocked read does not keep the JVM from exiting.
            readThread.setDaemon(true);
            readThread.start();
        }

        boolean isConnected() {
            return connected && !closed;
        }

        /**
         * synchronized keeps each packet's bytes together on the stream, and flush pushes them out
         * of the buffer right away.
         */
        synchronized void write(byte[] packet) throws IOException {
            out.write(packet);
            out.flush();
        }

        void close() {
            // closed is set before the socket closes, so the read loop treats the resulting
            // exception as an expected end and does not log it.
            closed = true;
            connected = false;
            try {
                // Closing the socket also unblocks a read in progress on the read thread, which
                // then leaves its loop.
                socket.close();
            } catch (IOException e) {
                logger.e("socket#close failed, cause by %s", e.toString());
            }
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                while (!closed) {
                    int length = in.readInt();
                    // With the 16-byte header, length 20 means a 4-byte body and 16 an empty one.
                    // A smaller length cannot be a packet and drops the connection.
                    if (length < SysConstant.PROTOCOL_HEADER_LENGTH) {
                        throw new IOException("bad packet length " + length);
                    }
                    in.readUnsignedShort();// version
                    in.readUnsignedShort();// flag
                    int sid = in.readUnsignedShort();
                    int cid = in.readUnsignedShort();
                    int seq = in.readUnsignedShort();
                    in.readUnsignedShort();// reserved
                    byte[] body = new byte[length - SysConstant.PROTOCOL_HEADER_LENGTH];
                    in.readFully(body);
                    // A handler exception is logged and the loop goes on, so one bad packet does
                    // not drop the link.
                    try {
                        onPacketReceived(sid, cid, seq, body);
                    } catch (RuntimeException e) {
                        logger.e("socket#handle packet sid:%d cid:%d failed, cause by %s", sid, cid, e.toString());
                    }
                }
            } catch (IOException e) {
                // A read error after close() is the expected end of a closed link and is not
                // logged.
                if (!closed) {
                    logger.e("socket#read failed, cause by %s", e.toString());
                }
            }
            // Reached on any read error or close. onConnectionLost posts MSG_SERVER_DISCONNECTED
            // only if this is still the current connection.
            close();
            onConnectionLost(this);
        }
    }

    private static class PendingRequest {
        /**
         * Kept to check that a reply's sid matches the request's.
         */
        private final int serviceId;
        private final Packetlistener listener;
        /**
         * Set just after the entry is put in the map, so it can still be null when a very fast
         * reply arrives; hence every null check. The timeout then fires but finds its entry gone.
         */
        private ScheduledFuture<?> timeoutFuture;

        PendingRequest(int serviceId, Packetlistener listener) {
            this.serviceId = serviceId;
            this.listener = listener;
        }
    }

    /**
     * Names the threads and marks them daemon for both executors.
     */
    private static class NamedThreadFactory implements ThreadFactory {
        private final String name;

        NamedThreadFactory(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, name);
            thread.setDaemon(true);
            return thread;
        }
    }
}
