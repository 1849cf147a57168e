/*
 * Runs Debug.main against a loopback server socket that acts as the peer, points it there through
 * the vdp.host and vdp.port system properties, and captures System.out in a buffer. The first line
 * read must be an init message containing each listed fragment, followed by two pushNotification
 * lines and one updateProperty line. The test then writes one channel message back and waits until
 * the captured output shows it decoded. System.out is restored in the finally block, even on
 * failure.
 */
package com.pellaro.communicator.vdp;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class DebugTest {

    @Test
    public void announcesTheKettleAndPrintsWhatThePeerSends() throws Exception {
        final PrintStream out = System.out;
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Port 0 lets the system pick a free port; the backlog of 1 holds the client's pending
        // connection until accept is called after main returns.
        try (ServerSocket peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("vdp.host", "127.0.0.1");
            System.setProperty("vdp.port", String.valueOf(peer.getLocalPort()));
            // Autoflush makes each println reach the buffer at once, so the polling loop below can
            // see it.
            System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
            Debug.main(new String[0]);

            final Socket socket = peer.accept();
            // Five seconds bound each readLine, so a missing line fails the test instead of
            // hanging it.
            socket.setSoTimeout(5000);
            final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            final String init = in.readLine();
            // Each fragment is checked on its own with contains, so the order of keys between
            // fragments does not matter; the whole line is passed as the failure message.
            for (final String part : new String[] {"\"message\":\"init\"", "\"protocol\":\"json\"",
                    "\"tag\":\"my-kettle\"", "\"output\":\"action\"",
                    "\"std.heat\":{\"description\":\"heat water\",\"params\":{\"temperature\":{\"type\":\"numeric\",\"min\":20.0,\"max\":100.0,\"resolution\":1.0,\"default\":100.0",
                    "\"std.stop\":{\"description\":\"stop heating\"", "\"values\":[\"!ready\",\"heating\",\"detached\"]",
                    "\"started\":null", "\"stopped\":null", "\"aborted\":null", "\"removed\":null",
                    "\"currentTemperature\":{\"readonly\":true", "\"mode\":{"}) {
                assertTrue(init, init.contains(part));
            }
            assertTrue(in.readLine().contains("\"statechange\":{\"operation\":\"heating\"},\"events\":[\"started\"],\"message\":\"pushNotification\""));
            assertTrue(in.readLine().contains("\"events\":[\"aborted\",\"removed\"],\"message\":\"pushNotification\""));
            assertTrue(in.readLine().startsWith("{\"property\":\"currentTemperature\",\"value\":42,\"push\":true,\"message\":\"updateProperty\""));

            // Channel type 1 is expected to decode to LIGHTS_BRIGHTNESS, as the final assertion
            // checks.
            socket.getOutputStream().write("{\"message\":\"channel\",\"index\":2,\"type\":1,\"value\":55.5,\"tag\":\"my-kettle\"}\n".getBytes(StandardCharsets.UTF_8));
            final long end = System.currentTimeMillis() + 5000;
            // The decoded message may be printed some time after the write, so the buffer is
            // polled every 20 ms until it shows the value or five seconds pass.
            while (!printed.toString(StandardCharsets.UTF_8).contains("value=55.5") && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            final String line = printed.toString(StandardCharsets.UTF_8);
            // The checks rest on the printed toString form, which carries the class name, index=2
            // and the channel type's enum name.
            assertTrue(line, line.contains("InboundChannelMessage") && line.contains("index=2") && line.contains("LIGHTS_BRIGHTNESS"));
        } finally {
            // Restores the real System.out whether the test passed or threw.
            System.setOut(out);
        }
    }
}
