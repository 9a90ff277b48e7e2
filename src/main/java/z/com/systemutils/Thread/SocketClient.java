package z.com.systemutils.Thread;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.util.Iterator;

import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;

/**
 * NIO client. One thread reads through the selector and broadcasts what arrives. Another thread
 * sends the pending message every 250 ms.
 */
public class SocketClient {
    SocketChannel socketChannel;
    private Selector selector;
    private int hostListenningPort;
    private String hostIp;
    /**
     * mFlag stays true while the connection is treated as live. Any send or read failure clears
     * it, and sendMsgtoServer then reconnects.
     */
    boolean mFlag = true;
    boolean issendofMessage = true;
    boolean isSecondconn = false;
    String sendtoServermessage = "";
    public static Selector selectormain = null;
    Context context = null;

    /**
     * 建立连接，并开始接收、发送消息
     *
     * @throws IOException
     */
    public SocketClient(String ip, int port, Context tmpcontext,String messages) throws IOException {
        hostIp = ip;
        hostListenningPort = port;
        if(HelpUtils.isnotNull(messages)){
            sendtoServermessage = messages;
        }
        this.context = tmpcontext;
        // Connect failures are caught inside initialize, so the constructor returns with mFlag
        // false instead of throwing.
        initialize();
    }

    /**
     * 关闭客户端
     */
    public void stop() {
        try {
            if (selector != null) {
                // Only the selector is closed. The reader's next select (or its key) then throws
                // an unchecked exception, which the reader catches, and that thread ends. The
                // channel and the sender loop are left running.
                selector.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化连接，设置主机地址，端口
     *
     * @throws IOException
     */
    private void initialize() throws IOException {
        try {
            // open(address) blocks until the connection is made. Blocking is switched off only
            // afterwards.
            socketChannel = SocketChannel.open(new InetSocketAddress(hostIp, hostListenningPort));
            socketChannel.configureBlocking(false);
            selector = Selector.open();
            // Registering with a selector requires non-blocking mode. A blocking channel would
            // throw IllegalBlockingModeException.
            socketChannel.register(selector, SelectionKey.OP_READ);
            if (selector != null) {
                new TCPClientReadThread(selector);
            }
            new Thread() {
                @Override
                public void run() {
                    try {
                        while (mFlag) {
                            // An empty message clears the pending flag, so the loop idles until
                            // sendMsgtoServer sets it again.
                            if(issendofMessage){
                                if(HelpUtils.isnotNull(sendtoServermessage)){
                                    sendMsg(sendtoServermessage);
                                }else{
                                    HelpUtils.p("空的数据不发送");
                                    issendofMessage = false;
                                }
                            }
                            try {
                                sleep(250);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (IOException e) {
                        mFlag = false;
                        e.printStackTrace();
                    } finally {
                        mFlag = false;
                    }
                    super.run();
                }
            }.start();
        } catch (Exception e) {
            mFlag = false;
            e.printStackTrace();
        }
    }

    /**
     * 发送消息，连接已断开时重新建立连接
     *
     * @param message
     * @throws NumberFormatException
     * @throws IOException
     */
    public synchronized void sendMsgtoServer(final String message) throws NumberFormatException, IOException {
        issendofMessage = true;
        sendtoServermessage = message;
        // When the link is down, the old one is closed and a new client is built from the socketip
        // and socketport settings and stored as the global client. Parse errors land in the catch
        // below.
        if(!mFlag){
            try {
                isSecondconn = true;
                // The old link's selector and channel are closed first, so its reader thread ends.
                stop();
                if (socketChannel != null) {
                    socketChannel.close();
                }
                SocketClient socketclientthis = new SocketClient(InitMainApplication.getValbyKey("socketip"), Integer.parseInt(InitMainApplication.getValbyKey("socketport")), InitMainApplication.getContext(),message);
                InitMainApplication.socketclient = socketclientthis;
                mFlag = true;

                //读取表中所有的数据；
                SQLiteDatabase db = InitMainApplication.getDB();
                String sql = "select * from SOCKETDATAS";
                Cursor cursor = db.rawQuery(sql, null);
                // Only the presence of rows matters here. Each row sets the pending flag again,
                // and the column values are not read.
                while (cursor.moveToNext()) {
                    issendofMessage = true;
                }
                cursor.close();
            } catch (Exception e) {
                mFlag = false;
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送消息给服务器端;
     *
     */
    public void sendMsg(String message) throws IOException {
        try {
            issendofMessage = false;
            ByteBuffer writeBuffer = null;
            // "-10000" is a marker. The prebuilt buffer stored under Z_SEND_BUFFER_NOW is written
            // instead of the text.
            if(message.trim().equals("-10000")){
                writeBuffer = (ByteBuffer)InitMainApplication.getTmpMap("Z_SEND_BUFFER_NOW");
            }else{
                writeBuffer = ByteBuffer.wrap(message.getBytes("UTF-8"));
            }
            if(HelpUtils.isnotNull(writeBuffer)){
                // A non-blocking write may take only part of the buffer; the rest is written too.
                while(writeBuffer.hasRemaining()){
                    socketChannel.write(writeBuffer);
                }
            }
            // Clearing the message stops the sender loop from writing it again. A message that
            // sendMsgtoServer set after the loop took this one stays pending.
            synchronized (this) {
                if(sendtoServermessage == message){
                    sendtoServermessage = "";
                }else{
                    issendofMessage = true;
                }
            }
        }catch(Exception e){
            mFlag = false;
            e.printStackTrace();
        }
    }

    /**
     * 发送当前图片；
     *
     * @param message
     * @throws IOException
     */
    public void sendMsgpics(String message) throws IOException {
        byte[] bytes = message.getBytes("utf-8");
        ByteBuffer buffer = ByteBuffer.allocate(bytes.length);
        buffer.put(ByteBuffer.wrap(bytes));
        // flip sets position 0 and limit to the byte count, so the whole message is written.
        buffer.flip();
        while (socketChannel != null && buffer.hasRemaining()) {
            socketChannel.write(buffer);
        }
        buffer.clear();
    }

    // 从服务器端读取数据
    public class TCPClientReadThread implements Runnable {
        private Selector selector;

        public TCPClientReadThread(Selector selector) {
            this.selector = selector;
            // The constructor starts its own thread, so creating the object is enough.
            new Thread(this).start();
        }

        @Override
        public void run() {
            try {
                HelpUtils.p(selector.select() + "!!!!");
                while (true) {
                    HelpUtils.p(selector.select() + "####");
                    Iterator<SelectionKey> ite = selector.selectedKeys().iterator();
                    while (ite.hasNext()) {
                        HelpUtils.p("准备读取服务器数据------------------");
                        SelectionKey key = ite.next();
                        // break leaves the rest of the selected keys unprocessed in this round.
                        if(!key.isReadable() || !mFlag){
                            break;
                        }
                        // Get the socket channel for the current key
                        SocketChannel sc = (SocketChannel) key.channel();
                        // One read holds at most 10,240,000 bytes. Larger messages arrive over
                        // several rounds and are broadcast piece by piece.
                        ByteBuffer buffer = ByteBuffer.allocate(10240000);
                        int howcounts = sc.read(buffer);
                        System.out.println("接收数据的长度：" + howcounts);
                        buffer.flip();
                        //如果接收的是文件，直接接收不进行buffer转换成字符串流；
                        if(HelpUtils.isnotNull(InitMainApplication.getValbyKey("socketgetdata")) && InitMainApplication.getValbyKey("socketgetdata").trim().equals("byte")){
                            if(HelpUtils.isnotNull(buffer)){
                                InitMainApplication.setTmpMap("Z_S_G_DFSWITH_BYTE",buffer);
                                //接收数据，反馈了进行通知；
                                Intent intent = new Intent();
                                intent.setAction("z.com.systemutils.socketBoard");
                                intent.putExtra("result", "null");
                                // setPackage limits the broadcast to this app.
                                intent.setPackage(context.getPackageName());
                                context.sendBroadcast(intent);
                            }
                        }else{
                            // Decode and print the message to stdout. A character cut off by the end
                            // of a read is replaced, not thrown on.
                            String receivedString = Charset.forName("UTF-8").decode(buffer).toString();
                            HelpUtils.p("接收到来自服务器" + sc.socket().getRemoteSocketAddress()
                                    + "的信息:" + receivedString);
                            if(HelpUtils.isnotNull(receivedString)){
                                //接收数据，反馈了进行通知；
                                Intent intent = new Intent();
                                intent.setAction("z.com.systemutils.socketBoard");
                                intent.putExtra("result", receivedString);
                                intent.setPackage(context.getPackageName());
                                context.sendBroadcast(intent);
                            }
                        }
                        // Set the key's interest to read for the next operation
                        key.interestOps(SelectionKey.OP_READ);
                        // read returns -1 when the server hangs up. Closing the channel also
                        // cancels its key; the link is marked down so sendMsgtoServer reconnects,
                        // and this thread ends, as a select with no keys would wait for ever.
                        if (howcounts < 0) {
                            // If no data, close the connection
                            sc.close();
                            mFlag = false;
                            return;
                        }
                        // The key must be removed by hand, or the next select keeps it in the
                        // selected set.
                        selector.selectedKeys().remove(key);
                    }
                    try {
                        Thread.sleep(250);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException | ClosedSelectorException | CancelledKeyException ex) {
                // Any I/O error, or stop() closing the selector (which cancels its key), ends the
                // reader thread and marks the link down for the next sendMsgtoServer.
                mFlag = false;
                ex.printStackTrace();
            }
        }
    }
}
