/*
 * Tests the session core against sockets the test owns on loopback. connect points SHSocketManager
 * at a test ServerSocket in local mode, accepts the app's connection and waits for the sticky
 * CONNECT_MSG_SERVER_SUCCESS event. After that, readHeader, readBody and write speak the 16-byte
 * header framing from the server's side. Listener turns the manager's callbacks into a queue that
 * the test thread blocks on. The managers are process-wide singletons, so resetManagers runs both
 * before and after each test: it closes the test's sockets and puts the managers back into an
 * unconnected, non-local state.
 */
package com.tordafen.shservice;

import android.app.Application;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.MessageLite;
import com.tordafen.protobuf.SHBaseDefine;
import com.tordafen.protobuf.SHDeviceMessage;
import com.tordafen.shservice.callback.Packetlistener;
import com.tordafen.shservice.event.DeviceEvent;
import com.tordafen.shservice.event.SocketEvent;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.shservice.manager.SHReconnectManager;
import com.tordafen.shservice.manager.SHSocketManager;
import com.tordafen.shservice.support.SocketBroadcaster;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The session core against a server socket of the test on 127.0.0.1: the real SHSocketManager
 * (local mode) frames requests, matches replies by sequence number, times out, and hands
 * unsolicited packets to SHPacketDispatcher and the managers; SocketBroadcaster finds a UDP peer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionCoreTest {

    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

    /**
     * Set only by connect. These fields stay null in tests that never connect, which resetManagers
     * checks before closing.
     */
    private ServerSocket server;
    private Socket peer;
    /**
     * DataInputStream and DataOutputStream are big-endian, like the ByteBuffer in write, so both
     * directions agree on the header layout.
     */
    private DataInputStream in;
    private DataOutputStream out;

    /** The managers are singletons: other tests in this class loader leave them and meet them. */
    @Before
    @After
    public void resetManagers() throws Exception {
        if (peer != null) {
            peer.close();
        }
        if (server != null) {
            server.close();
        }
        // Each reset clears a manager's state. The setters that follow undo what connect set, so
        // the next test starts in non-local mode with no address or port.
        SHSocketManager.instance().reset();
        SHLoginManager.instance().reset();
        SHReconnectManager.instance().reset();
        SHLoginManager.instance().setEverLogined(false);
        SHSocketManager.instance().setConnLocalServer(false);
        SHSocketManager.instance().setPriorIP("");
        SHSocketManager.instance().setPort(0);
        // Sticky events would otherwise outlive the test. connect and the notify test read sticky
        // events and would see stale ones.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void requestIsFramedAndEachReplyReachesItsOwnListener() throws Exception {
        connect();
        Listener first = new Listener();
        Listener second = new Listener();
        // Both requests use sid 12 and cid 3084 and are sent before either is read, so two
        // requests are in flight at once.
        SHSocketManager.instance().sendRequest(ack(7), 12, 3084, first);
        SHSocketManager.instance().sendRequest(ack(8), 12, 3084, second);

        int[] header1 = readHeader();
        assertEquals(7, SHDeviceMessage.SHDeviceWorkStatusMsgDataAck.parseFrom(readBody(header1)).getDeviceId());
        int[] header2 = readHeader();
        readBody(header2);
        // total length, version, flag, sid, cid, (seq), reserved
        assertEquals(16 + ack(7).getSerializedSize(), header1[0]);
        // Checks version 6, flag 0, sid 12, cid 3084 and the reserved '0'. The sequence number is
        // checked only to differ between the two requests.
        assertArrayEquals(new int[]{6, 0, 12, 3084, '0'},
                new int[]{header1[1], header1[2], header1[3], header1[4], header1[6]});
        assertTrue(header1[5] != header2[5]);

        // replies in the other order: each goes to the request with its sequence number
        write(12, 3084, header2[5], ack(80));
        write(12, 3084, header1[5], ack(70));
        // onSuccess is handed a CodedInputStream over the reply body, hence the cast.
        assertEquals(80, SHDeviceMessage.SHDeviceWorkStatusMsgDataAck.parseFrom((CodedInputStream) second.next()).getDeviceId());
        assertEquals(70, SHDeviceMessage.SHDeviceWorkStatusMsgDataAck.parseFrom((CodedInputStream) first.next()).getDeviceId());
    }

    @Test
    public void requestWithoutReplyTimesOutAndUnconnectedRequestFails() throws Exception {
        Listener unconnected = new Listener();
        // With no connection the request has nowhere to go, so it must end in onFaild rather than
        // a timeout.
        SHSocketManager.instance().sendRequest(ack(1), 12, 3084, unconnected);
        assertEquals("faild", unconnected.next());

        connect();
        Listener listener = new Listener();
        SHSocketManager.instance().sendRequest(ack(1), 12, 3084, listener);
        // The request is read off the wire but never answered, so only the manager's own timer can
        // end it.
        readBody(readHeader());
        assertEquals("timeout", listener.next());
    }

    @Test
    public void deviceStatusNotifyReachesDeviceManagerWhichAcksIt() throws Exception {
        connect();
        // An unsolicited notify on cid 3083 with sequence number 0, sent from the server side.
        write(12, 3083, 0, SHDeviceMessage.SHDeviceWorkStatusMsgData.newBuilder()
                .setResultCode(SHBaseDefine.ResultCode.RESULT_SUCCESS).setDeviceId(42).setUserId(1)
                .setDeviceWorkStatusType(SHBaseDefine.DeviceWorkStatusType.DEVICE_WORK_STATUS_CONNECTED).build());

        // The device manager must answer on cid 3084 with the same device id and a success code.
        int[] header = readHeader();
        SHDeviceMessage.SHDeviceWorkStatusMsgDataAck ack = SHDeviceMessage.SHDeviceWorkStatusMsgDataAck.parseFrom(readBody(header));
        assertEquals(3084, header[4]);
        assertEquals(42, ack.getDeviceId());
        assertEquals(SHBaseDefine.ResultCode.RESULT_SUCCESS, ack.getResultCode());
        // The sticky event is read straight after the ack, without waiting.
        DeviceEvent event = EventBus.getDefault().getStickyEvent(DeviceEvent.class);
        assertEquals(DeviceEvent.Event.UPDATE_DEVICE_WORKSTATUS_TYPE_BY_SERVER, event.getEvent());
        assertEquals(42, event.getDeviceId());
        assertEquals(SHBaseDefine.DeviceWorkStatusType.DEVICE_WORK_STATUS_CONNECTED, event.getDeviceWorkStatusType());
    }

    @Test
    public void broadcasterSendsItsPacketAndReceivesTheAnswer() throws Exception {
        // Binding a throwaway socket to port 0 picks a free local port. It is closed so that the
        // broadcaster can bind that same port.
        try (DatagramSocket gateway = new DatagramSocket(0, LOOPBACK); DatagramSocket free = new DatagramSocket(0)) {
            gateway.setSoTimeout(5000);
            int localPort = free.getLocalPort();
            free.close();
            SocketBroadcaster broadcaster = new SocketBroadcaster(RuntimeEnvironment.getApplication());
            broadcaster.open(localPort, gateway.getLocalPort());
            try {
                assertTrue(broadcaster.sendPacket("IP_FOUND".getBytes("UTF-8")));
                DatagramPacket asked = new DatagramPacket(new byte[64], 64);
                gateway.receive(asked);
                assertEquals("IP_FOUND", new String(asked.getData(), 0, asked.getLength(), "UTF-8"));
                // The datagram's source port shows that the broadcaster sent from the port it was
                // opened on.
                assertEquals(localPort, asked.getPort());

                byte[] answer = "IP_FOUND_ACK:Home".getBytes("UTF-8");
                // The answer goes back to the address and port the request came from.
                gateway.send(new DatagramPacket(answer, answer.length, asked.getSocketAddress()));
                assertTrue(broadcaster.recvPacket(new byte[1024]));
                DatagramPacket got = broadcaster.getReceivedPacket();
                assertEquals("IP_FOUND_ACK:Home", new String(got.getData(), 0, got.getLength(), "UTF-8"));
            } finally {
                broadcaster.close();
            }
        }
    }

    /** Points the socket manager (local mode) at a server socket of the test and accepts it. */
    private void connect() throws Exception {
        // Uses an ephemeral port on loopback with a backlog of 1. Accept and reads time out after
        // 5 s, so a failed connection fails the test instead of hanging it.
        server = new ServerSocket(0, 1, LOOPBACK);
        server.setSoTimeout(5000);
        SHSocketManager socket = SHSocketManager.instance();
        socket.setConnLocalServer(true);
        socket.setPriorIP("127.0.0.1");
        socket.setPort(server.getLocalPort());
        // With local mode on and the address set, this request leads the manager to connect here,
        // which the accept below waits for.
        socket.reqMsgServerAddrs();
        peer = server.accept();
        peer.setSoTimeout(5000);
        in = new DataInputStream(peer.getInputStream());
        out = new DataOutputStream(peer.getOutputStream());
        // Polls up to 100 times at 50 ms intervals, about 5 s, for the sticky success event.
        for (int i = 0; i < 100 && EventBus.getDefault().getStickyEvent(SocketEvent.class) != SocketEvent.CONNECT_MSG_SERVER_SUCCESS; i++) {
            Thread.sleep(50);
        }
        assertEquals(SocketEvent.CONNECT_MSG_SERVER_SUCCESS, EventBus.getDefault().getStickyEvent(SocketEvent.class));
    }

    /** length, version, flag, sid, cid, seq, reserved */
    private int[] readHeader() throws Exception {
        // The order must match the wire: a 4-byte length, then six unsigned 16-bit fields, 16
        // bytes in all.
        return new int[]{in.readInt(), in.readUnsignedShort(), in.readUnsignedShort(), in.readUnsignedShort(),
                in.readUnsignedShort(), in.readUnsignedShort(), in.readUnsignedShort()};
    }

    private byte[] readBody(int[] header) throws Exception {
        // For example, a length of 24 means 8 body bytes.
        byte[] body = new byte[header[0] - 16];
        in.readFully(body);
        return body;
    }

    private void write(int sid, int cid, int seq, MessageLite message) throws Exception {
        byte[] body = message.toByteArray();
        // Each short cast keeps the low 16 bits of sid, cid and seq. A reply echoes its request's
        // seq, and the unsolicited notify uses 0.
        out.write(ByteBuffer.allocate(16 + body.length).putInt(16 + body.length).putShort((short) 6).putShort((short) 0)
                .putShort((short) sid).putShort((short) cid).putShort((short) seq).putShort((short) '0').put(body).array());
        out.flush();
    }

    /**
     * Replies in these tests are told apart by the device id set here.
     */
    private static SHDeviceMessage.SHDeviceWorkStatusMsgDataAck ack(long deviceId) {
        return SHDeviceMessage.SHDeviceWorkStatusMsgDataAck.newBuilder().setUserId(1).setDeviceId(deviceId).build();
    }

    /** Records what the socket manager calls: the reply body, "faild" or "timeout". */
    private static class Listener implements Packetlistener {
        /**
         * A capacity of 4 leaves room for the one callback expected per request; add would throw
         * if the queue were full.
         */
        private final BlockingQueue<Object> calls = new ArrayBlockingQueue<>(4);

        @Override
        public void onSuccess(Object response) {
            calls.add(response);
        }

        @Override
        public void onFaild() {
            calls.add("faild");
        }

        @Override
        public void onTimeout() {
            calls.add("timeout");
        }

        Object next() throws InterruptedException {
            // Waits at most 15 seconds, so a missing callback fails the test instead of blocking
            // it for good.
            Object call = calls.poll(15, TimeUnit.SECONDS);
            assertTrue("no call from the socket manager", call != null);
            return call;
        }
    }
}
