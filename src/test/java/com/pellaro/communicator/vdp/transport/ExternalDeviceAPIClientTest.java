package com.pellaro.communicator.vdp.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pellaro.communicator.vdp.transport.protocol.JsonProtocol;
import com.pellaro.communicator.vdp.transport.unit.ByeMessage;
import com.pellaro.communicator.vdp.transport.unit.InboundMessage;
import com.pellaro.communicator.vdp.transport.unit.SetConfigurationMessage;
import com.pellaro.communicator.vdp.transport.unit.SyncMessage;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ExternalDeviceAPIClientTest {

    private final ExternalDeviceAPIClient client = new ExternalDeviceAPIClient(new JsonProtocol());
    private final BlockingQueue<InboundMessage> first = new LinkedBlockingQueue<>();
    private final BlockingQueue<InboundMessage> second = new LinkedBlockingQueue<>();

    private static byte[] bytes(final String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void sendsToThePeerAndHandsInboundLinesToReceivers() throws Exception {
        try (ServerSocket peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            client.addInboundMessageReceiver(first::add);
            client.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), peer.getLocalPort()));
            client.start();
            try (Socket socket = peer.accept()) {
                socket.setSoTimeout(5000);
                client.send(new ByeMessage("d"));
                assertEquals("{\"message\":\"bye\",\"tag\":\"d\"}",
                        new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine());

                socket.getOutputStream().write(bytes("{\"message\":\"sync\",\"tag\":\"1\"}\n{\"message\":\"sync\",\"tag\":\"2\"}\n"));
                assertEquals(new SyncMessage("1"), first.poll(5, TimeUnit.SECONDS));
                assertEquals(new SyncMessage("2"), first.poll(5, TimeUnit.SECONDS));
            }
        }
    }

    @Test
    public void deliversWholeLinesFromEveryReadToEveryReceiver() {
        client.addInboundMessageReceiver(first::add);
        client.addInboundMessageReceiver(second::add);
        final BlockingQueue<InboundMessage> removed = new LinkedBlockingQueue<>();
        final com.pellaro.communicator.vdp.util.Receiver<InboundMessage> receiver = removed::add;
        client.addInboundMessageReceiver(receiver);
        client.removeInboundMessageReceiver(receiver);

        client.receive(bytes("{\"message\":\"sync\",\"tag\":\"1\"}\n{\"message\":\"sync\",\"tag\":\"2\"}\n{\"message\":\"setConfig"));
        client.receive(bytes("uration\",\"configId\":\"eco\",\"tag\":\"3\"}\n"));

        for (final BlockingQueue<InboundMessage> queue : java.util.Arrays.asList(first, second)) {
            assertEquals(new SyncMessage("1"), queue.poll());
            assertEquals(new SyncMessage("2"), queue.poll());
            assertEquals(new SetConfigurationMessage("eco", "3"), queue.poll());
            assertNull(queue.poll());
        }
        assertNull(removed.poll());
    }

    @Test
    public void skipsAnUndecodableLineAndDeliversLaterReads() {
        client.addInboundMessageReceiver(first::add);
        client.receive(bytes("{\"message\":\"sync\","));
        try {
            client.receive(bytes("\"tag\":\"before\"}\n{\"message\":\"channel\",\"index\":0,\"type\":99,\"value\":1}\n"));
        } catch (final IllegalArgumentException expected) {
            // the socket client logs a receiver's exception
        }
        client.receive(bytes("{\"message\":\"sync\",\"tag\":\"after\"}\n"));

        assertEquals(new SyncMessage("before"), first.poll());
        assertEquals(new SyncMessage("after"), first.poll());
        assertNull(first.poll());
    }
}
