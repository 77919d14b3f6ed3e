/*
 * Discovers servers on the local network over UDP. A 100 ms heartbeat on the main looper starts a
 * worker that broadcasts IP_FOUND to port 8888, then a ReadThread takes one reply per round and
 * passes it to myHandler. Replies beginning with IP_FOUND_ACK are collected into ipList, keyed by
 * sender IP. The search ends when five replies in a row add no new address, or when a round gets
 * no ack after 20 broadcasts; either ending posts a sticky OtherEvent and stops the service.
 * onCreate must build the SocketBroadcaster before onStartCommand calls initSocket.
 */
package com.tordafen.shservice.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tordafen.DB.entity.BrocastAddressInfo;
import com.tordafen.shservice.event.OtherEvent;
import com.tordafen.shservice.support.SocketBroadcaster;
import com.tordafen.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SocketBroadcastBackService extends Service {
    Logger logger = Logger.getLogger(SocketBroadcastBackService.class);
    private SocketBroadcaster socketBroadcaster;
    private String ackMsg;
    /**
     * Delay in milliseconds before the first broadcast and between one round's reply handling and
     * the next broadcast.
     */
    private static final long HEART_BEAT_RATE = 100L;
    private static final String IP_FOUND = "IP_FOUND";
    private static final String IP_FOUND_ACK = "IP_FOUND_ACK";
    private static final int LOCAL_SERVER_IP_MSG_OK = 0x01;// 寻找成功
    private static final int LOCAL_SERVER_IP_MSG_TIMEOUT = 0x02;// 寻找超时


    /**
     * 心跳计数
     */
    private int broadcastCount = 0;
    /**
     * 发送数据到 指定端口号
     */
    private int mDestPort = 8888;

    /**
     * Equals mDestPort because fields initialize in order, so the socket is opened with 8888 for
     * both ports.
     */
    private int mLocalPort = mDestPort;
    private List<BrocastAddressInfo> ipList = new ArrayList<>();// 所有找到的ip
    /**
     * Size of ipList after the previous OK message; IpListCount counts consecutive OK messages
     * that left that size unchanged.
     */
    private int lastIpListSize = 0;
    private int IpListCount = 0;

    private ReadThread readThread;


    /**
     * Handles one receive per call of run. The first round runs it through start(); later rounds
     * call run() directly on the heartbeat's worker thread, so the object is reused but never
     * restarted. Once isStart is false, run neither receives nor schedules anything, which ends
     * the loop.
     */
    private class ReadThread extends Thread {
        public boolean isStart = true;

        public void release() {
            isStart = false;
        }

        @Override
        public void run() {
            super.run();
            Message msg = new Message();
            String hostIp = null;
            byte[] buffer = new byte[1024];
            if (isStart) {
                boolean isRecvSuccess = socketBroadcaster.recvPacket(buffer);
                if (isRecvSuccess) {
                    DatagramPacket packet = socketBroadcaster.getReceivedPacket();
                    InetAddress address = packet.getAddress();
                    String hostAddress = address.getHostAddress();
                    try {
                        ackMsg = new String(packet.getData(), 0, packet.getLength(), "UTF-8").trim();
                        if (!TextUtils.isEmpty(ackMsg) && isStart == true) {
                            logger.d("Ack:" + ackMsg + ",sendCount:" + broadcastCount + ",host ip:" + hostAddress);
                            if (ackMsg.startsWith(IP_FOUND_ACK)) {
                                String[] ackParts = ackMsg.split(":");
                                // 获得 ssid
                                hostIp = hostAddress;
                                BrocastAddressInfo bean = new BrocastAddressInfo();
                                bean.setIP(hostIp);
                                if (ackParts.length >= 2) {
                                    bean.setSSID(ackParts[1]);
                                } else {
                                    bean.setSSID(hostIp);
                                }
                                msg.what = LOCAL_SERVER_IP_MSG_OK;
                                msg.obj = bean;
                                myHandler.sendMessage(msg);
                                // Returns without rescheduling, because the handler decides
                                // whether another heartbeat is sent.
                                return;
                            }
                        }
                    } catch (UnsupportedEncodingException e) {
                    }
                }
                // Reached when nothing was received, the text was empty or not an ack, or decoding
                // threw. broadcastCount is never reset, so from the 20th broadcast on, any round
                // without an ack ends the search.
                if (broadcastCount >= 20) {
                    msg.what = LOCAL_SERVER_IP_MSG_TIMEOUT;
                    msg.obj = ackMsg;
                    myHandler.sendMessage(msg);
                    isStart = false;
                } else {
                    myHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
                }
            }
        }
    }

    /**
     * Runs on the main looper, so ipList, lastIpListSize and IpListCount are changed only on that
     * one thread.
     */
    private Handler myHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOCAL_SERVER_IP_MSG_OK: {
                    BrocastAddressInfo bean = (BrocastAddressInfo) msg.obj;
                    logger.d("find local server success, msg:" + ackMsg);
                    boolean flag = false;
                    // Dedupes by IP only; a repeat reply from a known host keeps the first entry's
                    // SSID.
                    for (BrocastAddressInfo b : ipList) {
                        if (bean.getIP().equals(b.getIP())) {
                            flag = true;
                        }
                    }
                    if (!flag) {
                        ipList.add(bean);
                    }

                    // The first ack from host A grows the list from 0 to 1 and resets the count.
                    // Five further acks that add no host raise it to 5, so six replies can end the
                    // search.
                    if (lastIpListSize == ipList.size()) {
                        IpListCount++;
                        logger.d("no useful address times:" + IpListCount);
                    } else {
                        IpListCount = 0;
                        lastIpListSize = ipList.size();
                        logger.d("has useful address:" + lastIpListSize);
                    }
                    //  连续不少于5次未发现新的地址进行连接
                    if (IpListCount >= 5) {
                        OtherEvent event = new OtherEvent(OtherEvent.Event.READY_TO_CONNECT_LOCAL_SERVER);
                        event.setIpList(ipList);
                        // Sticky, so a subscriber that registers after the service stops still
                        // receives the result.
                        EventBus.getDefault().postSticky(event);
                        SocketBroadcastBackService.this.stopSelf();
                    } else {
                        myHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
                    }
                    break;
                }

                case LOCAL_SERVER_IP_MSG_TIMEOUT: {
                    OtherEvent event = null;
                    // A timeout with partial results still reports a connectable list; only an
                    // empty list yields the TIMEOUT event.
                    if (ipList.size() > 0) {
                        event = new OtherEvent(OtherEvent.Event.READY_TO_CONNECT_LOCAL_SERVER);
                        event.setIpList(ipList);
                    } else {
                        event = new OtherEvent(OtherEvent.Event.READY_TO_CONNECT_LOCAL_SERVER_TIMEOUT);
                    }
                    EventBus.getDefault().postSticky(event);
                    logger.d("find local server timeout");
                    SocketBroadcastBackService.this.stopSelf();
                    break;
                }

                default:
                    break;

            }
        }
    };


    private Runnable heartBeatRunnable = new Runnable() {

        @Override
        public void run() {
            // Sending and receiving run off the main thread; the looper only schedules rounds.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean isSuccess = sendBroadcast(IP_FOUND);
                    // On a failed send, this cancels the pending heartbeat, stops the reader and
                    // reopens the socket. initSocket then schedules a fresh heartbeat and clears
                    // ipList, and the next successful send creates a new ReadThread.
                    if (!isSuccess) {
                        myHandler.removeCallbacks(heartBeatRunnable);
                        if (readThread != null) {
                            readThread.release();
                            readThread = null;
                        }
                        releaseSocket();
                        initSocket();
                    } else {
                        ReadThread reader = readThread;
                        if (reader == null) {
                            reader = new ReadThread();
                            readThread = reader;
                            reader.start();
                        } else {
                            // Calls run() rather than start(), because a Thread can be started
                            // only once; the receive then happens on this worker thread.
                            reader.run();
                        }
                    }
                }
            }).start();
        }
    };

    /**
     * 广播数据
     */
    public boolean sendBroadcast(String msg) {
        // Every attempt counts toward the 20-broadcast limit that ReadThread checks, whether it
        // fails or succeeds.
        broadcastCount++;
        byte[] buffer = msg.getBytes();
        boolean isSuccess = socketBroadcaster.sendPacket(buffer);
        if (isSuccess) {
            // Posted on every successful send, so the sticky START event is refreshed each round.
            EventBus.getDefault().postSticky(new OtherEvent(OtherEvent.Event.READY_TO_CONNECT_LOCAL_SERVER_START));
        }
        return isSuccess;
    }

    private SocketBroadcastBackServiceBinder binder = new SocketBroadcastBackServiceBinder();

    public class SocketBroadcastBackServiceBinder extends Binder {
        /**
         * Lets a component bound in the same process reach the service instance directly.
         */
        public SocketBroadcastBackService getService() {
            return SocketBroadcastBackService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        logger.d("SocketBroadcastBackService onBind");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        socketBroadcaster = new SocketBroadcaster(this);
        logger.d("--SocketBroadcastBackService onCreate--");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logger.d("--SocketBroadcastBackService onStartCommand--");
        // Each start command reopens the socket and schedules another heartbeat.
        initSocket();
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * 创建udp连接
     */
    public void initSocket() {
        socketBroadcaster.open(mLocalPort, mDestPort);
        myHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
        // Posted to the main looper so clearing happens on the handler's thread even when
        // initSocket runs on the worker after a failed send. With no delay, it runs before the 100
        // ms heartbeat.
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                ipList.clear();
            }
        });
    }


    /**
     * udp发送完毕释放资源
     */
    private void releaseSocket() {
        socketBroadcaster.close();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the heartbeat and stops the reader before closing the socket, so the looper
        // starts no new round.
        myHandler.removeCallbacks(heartBeatRunnable);
        if (readThread != null) {
            readThread.release();
            readThread = null;
        }
        releaseSocket();
        logger.d("UDP Client exit, broadcast socket closed");
    }
}
