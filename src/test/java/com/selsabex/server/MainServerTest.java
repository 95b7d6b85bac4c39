/*
 * Integration tests for the server. MainServer is started once for the class, on a free port and
 * with both timers set to 1. Each test then plays a device over a plain socket, writing frames
 * built from Header and Message and reading the replies field by field. Every test logs in under
 * its own device id, because ControllerMap and the server are shared across tests. Two tests check
 * single pipeline handlers in an EmbeddedChannel, and one runs the real NettyClient.
 */
package com.selsabex.server;

import com.selsabex.client.ClientEncode;
import com.selsabex.client.NettyClient;
import com.selsabex.message.Command;
import com.selsabex.message.Header;
import com.selsabex.message.Message;
import com.selsabex.message.Request.GetImageRequest;
import com.selsabex.message.Request.GetServerTimeRequest;
import com.selsabex.message.Request.LoginRequest;
import com.selsabex.message.Request.NotRequset;
import com.selsabex.message.Request.UpdateQCodeAndOpenDoorRequest;
import com.selsabex.message.Response.GetImageResponse;
import com.selsabex.message.Response.GetServerTimeResponse;
import com.selsabex.message.Response.LoginResponse;
import com.selsabex.message.Response.NotResponse;
import com.selsabex.util.Constants;
import com.selsabex.util.DesUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * 服务器各项功能：一个普通 socket 扮演设备
 */
public class MainServerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Port 0 lets the OS choose a free port. The probe socket is closed by the try before doStart,
     * so the server can bind that port.
     */
    @BeforeClass
    public static void startServer() throws IOException {
        try (ServerSocket free = new ServerSocket(0)) {
            MainServer.setServerPort(free.getLocalPort());
        }
        MainServer.setHeartbeatTime(1);
        MainServer.setUpdateQrCodeTime(1);
        MainServer.doStart();
    }

    /** 扮演设备的 socket，帧由项目的 Header、Message 组成 */
    static class Device {
        final Socket socket;
        final DataInputStream in;
        /**
         * This holds the type byte of the frame last read by next(); await and the timer test
         * check it after each read.
         */
        int type;

        Device() throws IOException {
            socket = new Socket("127.0.0.1", Constants.SERVER_TCP_PORT);
            // A read blocks at most 25 seconds and then throws SocketTimeoutException, so a
            // missing reply fails the test instead of hanging it.
            socket.setSoTimeout(25000);
            in = new DataInputStream(socket.getInputStream());
        }

        void send(int type, Command command) throws IOException {
            socket.getOutputStream().write(frame(type, command));
        }

        /** 读下一帧，类型放在 type 中 */
        String next() throws IOException {
            // As read here, a frame is a big-endian int giving the total length including the 6
            // header bytes, then a type byte, one skipped byte and the JSON. A length of 46 gives
            // a 40-byte body, and a length under 6 throws NegativeArraySizeException.
            byte[] data = new byte[in.readInt() - 6];
            type = in.readByte();
            // frame() always writes this byte as 0.
            in.readByte();
            in.readFully(data);
            return new String(data, "UTF-8");
        }

        /** 跳过定时器等其它帧，直到收到该类型的帧 */
        String await(int expected) throws IOException {
            // Frames of other types, such as timer pushes, are dropped. With no matching frame the
            // loop ends only through the socket timeout.
            String json = next();
            while (type != expected) {
                json = next();
            }
            return json;
        }

        LoginResponse login(String deviceId, String password) throws IOException {
            LoginRequest req = new LoginRequest();
            req.type = "request";
            req.device_id = deviceId;
            req.device_os = "test";
            req.password = password;
            send(2, req);
            return LoginResponse.fromJson(await(2), LoginResponse.class);
        }

        LoginResponse login(String deviceId) throws Exception {
            // The first 12 characters of the id plus four zeros give 16 bytes, two DES blocks as
            // NoPadding needs. Ids shorter than 12 characters throw here, so the short-id case
            // uses the two-argument overload.
            return login(deviceId, DesUtil.encrypt(deviceId.substring(0, 12) + "0000", "YOUR_KEY"));
        }
    }

    @Test
    public void loginAcceptedOrRefused() throws Exception {
        Device device = new Device();
        // An accepted login echoes the id and returns a QR code of the form id;seconds, and those
        // seconds must be within 5 of the test's clock.
        LoginResponse ok = device.login("LOGINDEVICE1");
        assertEquals(0, ok.result);
        assertEquals("LOGINDEVICE1", ok.new_device_id);
        assertTrue(ok.qrcode.startsWith("LOGINDEVICE1;"));
        long seconds = Long.parseLong(ok.qrcode.substring("LOGINDEVICE1;".length()));
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - seconds) < 5);
        assertEquals(1, MainServer.isOnLine("LOGINDEVICE1"));

        // A well-formed but wrong 32-hex password is refused with 2 and leaves the device offline,
        // and a short id gets 4. All three logins share one connection.
        assertEquals(2, device.login("LOGINDEVICE2", "0123456789ABCDEF0123456789ABCDEF").result);
        assertEquals(0, MainServer.isOnLine("LOGINDEVICE2"));
        assertEquals(4, device.login("SHORT", "x").result);
    }

    @Test
    public void openDoorReachesDevice() throws Exception {
        Device device = new Device();
        device.login("OPENDEVICE01");
        assertEquals(0, MainServer.openDoor("OPENDEVICE01", "QR-1", 1));
        UpdateQCodeAndOpenDoorRequest req;
        // QR-timer pushes of type 4 are skipped until the frame carrying QR-1 arrives.
        do {
            req = Command.fromJson(device.await(4), UpdateQCodeAndOpenDoorRequest.class);
        } while (!"QR-1".equals(req.qrcode));
        assertEquals("open", req.io_action);
        assertEquals(1, MainServer.openDoor("NOSUCHDEVICE", null, 1));
    }

    @Test
    public void timerSendsKeepAliveAndNewQrCode() throws Exception {
        Device device = new Device();
        device.login("TIMERDEVICE1");
        Map<Integer, String> frames = new HashMap<>();
        // The last frame of each type is kept until two different types have been seen.
        while (frames.size() < 2) {
            String json = device.next();
            frames.put(device.type, json);
        }
        assertTrue(frames.get(3).contains("\"device_id\":\"TIMERDEVICE1\""));
        UpdateQCodeAndOpenDoorRequest qr = Command.fromJson(frames.get(4), UpdateQCodeAndOpenDoorRequest.class);
        assertEquals("no", qr.io_action);
        assertTrue(qr.qrcode.startsWith("TIMERDEVICE1;"));
    }

    @Test
    public void serverTime() throws Exception {
        Device device = new Device();
        device.login("TIMEDEVICE01");
        GetServerTimeRequest req = new GetServerTimeRequest();
        req.device_id = "TIMEDEVICE01";
        req.time_id = 5;
        // The reply echoes time_id and gives time_result in the yyyy-MM-dd HH:mm:ss shape.
        device.send(9, req);
        GetServerTimeResponse res = Command.fromJson(device.await(9), GetServerTimeResponse.class);
        assertEquals(0, res.result);
        assertEquals(Integer.valueOf(5), res.time_id);
        assertTrue(res.time_result.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        // The server checks the device_id in the request, not the connection: this socket is
        // logged in, yet an unknown id gets result 1.
        req.device_id = "NOTLOGGEDIN1";
        device.send(9, req);
        assertEquals(1, Command.fromJson(device.await(9), GetServerTimeResponse.class).result);
    }

    @Test
    public void unlistedTypeIsAcknowledged() throws Exception {
        // There is no login here, so type 5 is answered even on a fresh connection.
        Device device = new Device();
        NotRequset req = new NotRequset();
        req.pid = 7;
        req.key_open_id = 3;
        req.key_result = 1;
        device.send(5, req);
        NotResponse res = Command.fromJson(device.await(5), NotResponse.class);
        assertEquals("ack", res.type);
        assertEquals(0, res.result);
        assertEquals(7, res.pid);
        assertEquals(3, res.key_open_id);
        assertEquals(1, res.key_result);
    }

    @Test
    public void imageSentWholeOrRefused() throws Exception {
        String userDir = System.getProperty("user.dir");
        File images = folder.newFolder("images");
        byte[] bin = {0, 16, 1, 0, 1, 0, 1, 27, 0, (byte) 0xF8};
        Files.write(new File(images, "face.bin").toPath(), bin);
        // The test relies on DataBmp.getParallelPath resolving against user.dir. finally restores
        // the property because it is JVM-wide.
        System.setProperty("user.dir", folder.getRoot().getPath());
        try {
            Device device = new Device();
            // The login is needed because GetImageHandler answers 1 when the device has no
            // Controller.
            device.login("IMAGEDEVICE1");
            GetImageRequest req = new GetImageRequest();
            req.device_id = "IMAGEDEVICE1";
            req.img_type = "face";
            device.send(11, req);
            GetImageResponse res = Command.fromJson(device.await(11), GetImageResponse.class);
            assertEquals(0, res.result);
            assertEquals(Integer.valueOf(bin.length), res.size);
            assertArrayEquals(bin, Base64.getDecoder().decode(res.data));

            // A missing file makes readAllBytes throw, which the handler turns into result 4.
            req.img_type = "missing";
            device.send(11, req);
            assertEquals(4, Command.fromJson(device.await(11), GetImageResponse.class).result);
        } finally {
            System.setProperty("user.dir", userDir);
        }
    }

    @Test
    public void deviceClientLogsInAndAnswersOpenDoor() throws Exception {
        // NettyClient.main blocks until its connection closes, so it runs on a daemon thread that
        // cannot keep the JVM alive.
        Thread client = new Thread(() -> {
            try {
                NettyClient.main(new String[] {"127.0.0.1", String.valueOf(Constants.SERVER_TCP_PORT)});
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        client.setDaemon(true);
        client.start();
        Controller controller = null;
        // The map is polled every 100 ms, for up to about 10 seconds, for a controller with the
        // device_os this test expects from the client.
        for (int i = 0; i < 100 && controller == null; i++) {
            Thread.sleep(100);
            for (Controller c : ControllerMap.getInstance().getMap().values()) {
                if ("aaaa".equals(c.device_os)) {
                    controller = c;
                }
            }
        }
        assertNotNull(controller);
        assertEquals(1, MainServer.isOnLine(controller.device_id));

        // The counter is given a nonzero value and must return to 0 within about 10 seconds after
        // the open-door push.
        controller.timeUpdateQrcode = 5;
        assertEquals(0, MainServer.openDoor(controller.device_id, null, 1));
        for (int i = 0; i < 100 && controller.timeUpdateQrcode != 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, controller.timeUpdateQrcode);
    }

    @Test
    public void handlerReleasesEachFrame() throws Exception {
        EmbeddedChannel channel = new EmbeddedChannel();
        channel.pipeline().addLast(new ProcessServerHandler());
        // wrappedBuffer starts at reference count 1, so a count of 0 after writeInbound shows that
        // ProcessServerHandler released the frame.
        ByteBuf frame = Unpooled.wrappedBuffer(frame(5, new NotRequset()));
        channel.writeInbound(frame);
        assertEquals(0, frame.refCnt());
    }

    @Test
    public void clientEncoderSendsTheFrameItIsGiven() throws Exception {
        EmbeddedChannel channel = new EmbeddedChannel(new ClientEncode());
        byte[] bytes = frame(3, new NotRequset());
        // ClientEncode must pass an already built frame through byte for byte.
        channel.writeOutbound(Unpooled.wrappedBuffer(bytes));
        assertArrayEquals(bytes, ByteBufUtil.getBytes((ByteBuf) channel.readOutbound()));
    }

    /**
     * The header carries 6 plus the UTF-8 JSON length, the type and 0, so 20 bytes of JSON give a
     * length of 26.
     */
    static byte[] frame(int type, Command command) throws IOException {
        byte[] data = command.toJson().getBytes("UTF-8");
        return new Message(new Header(6 + data.length, (byte) type, (byte) 0), data).getBytes();
    }
}
