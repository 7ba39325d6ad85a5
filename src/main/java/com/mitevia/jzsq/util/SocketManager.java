/*
 * Sends and receives UDP text messages over one DatagramSocket bound to local port 43708, which is
 * also the destination port for sends. The target host is read from SharedUtil's stored IP on each
 * send. Received datagrams are decoded to strings and posted to the handler with what set to 3.
 * closeSocket stops the receive loop, closes the socket and clears the cached instance, so the
 * next getInstance call builds a new one.
 */
package com.mitevia.jzsq.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class SocketManager {
    private static String tag = SocketManager.class.getSimpleName();
    private static SocketManager instance = null;
    private Context context;
    private Handler handler;
    /**
     * Bound to the fixed port in the constructor; if binding fails it stays null and later send or
     * receive calls return without doing anything.
     */
    private DatagramSocket socket;
    private InetAddress serverAddress;
    private int socketPort = 43708;
    private volatile boolean isStart = true;

    public SocketManager(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;

        try {
            socket = new DatagramSocket(socketPort);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Created lazily without locking; context and handler come from the first call, and later
     * arguments are ignored while an instance exists.
     */
    public static SocketManager getInstance(Context context, Handler handler) {
        if (instance == null) {
            instance = new SocketManager(context, handler);
        }
        return instance;
    }


    /**
     * 发送消息
     */

    public void sendSocketMessage(String message) {
        try {
            // getBytes uses the platform default charset, and the receiving side decodes with its
            // own default charset.
            byte[] data = message.getBytes();
            // A host that cannot be resolved throws UnknownHostException, which is an IOException,
            // so the catch below logs it and nothing is sent.
            serverAddress = InetAddress.getByName(SharedUtil.getSharedIP(context, ""));
            DatagramPacket packet = new DatagramPacket(data, data.length, serverAddress, socketPort);
            Log.e(tag, "开启发送");
            Log.e(tag, "发送的地址为" + serverAddress.getHostAddress());
            DatagramSocket sendSocket = socket;
            if (sendSocket == null) {
                Log.e(tag, "socket is null");
                return;
            }
            sendSocket.send(packet);
            Log.e(tag, "发送的内容为" + message);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 接收消息
     */

    public void receiveSocketMessage() {
        // Loops until closeSocket sets isStart to false or the socket is null; an IOException is
        // logged and the loop goes on, so call this only on a background thread.
        while (isStart) {
            try {
                // Datagrams longer than 1024 bytes are cut to that size; getOffset and getLength
                // then limit decoding to the bytes actually received.
                byte[] receiveByte = new byte[1024]; //指定接收到的数据包对象
                DatagramPacket packet = new DatagramPacket(receiveByte, receiveByte.length);
                Log.e(tag, "开启接受");
                DatagramSocket receiveSocket = socket;
                if (receiveSocket == null) {
                    break;
                }
                receiveSocket.receive(packet);//操作在这一步组塞
                String data = new String(packet.getData(), packet.getOffset(), packet.getLength());//把数据转换成字符
                Log.e(tag, "接收的内容为" + data);
                Message msg = new Message();
                msg.what = 3;
                msg.obj = data;
                handler.sendMessage(msg);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void closeSocket() {
        // Set before closing so that a receive blocked on another thread, which fails with a
        // SocketException once the socket closes, finds isStart false and ends its loop.
        isStart = false;
        if (socket != null && !socket.isClosed()) {
            socket.close();
        }

        if (socket != null) {
            socket = null;
        }

        if (instance != null) {
            instance = null;
        }
    }
}
