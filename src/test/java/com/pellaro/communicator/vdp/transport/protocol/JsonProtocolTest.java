/*
 * Pins the exact JSON for each outbound message type and the decoding of each inbound one. The
 * wrap expectations show subclass fields written before the inherited message and tag keys, enums
 * in lower case, null fields kept, a trailing newline, and a SingleLineMessage written as one JSON
 * array. The unwrap cases cover a channel value given as number, string and boolean, a missing tag
 * read as null, and numeric channel types mapped to enum values. An unknown message type or
 * channel number is expected to raise IllegalArgumentException.
 */
package com.pellaro.communicator.vdp.transport.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.pellaro.communicator.vdp.domain.Action;
import com.pellaro.communicator.vdp.domain.ChannelType;
import com.pellaro.communicator.vdp.domain.LogLevel;
import com.pellaro.communicator.vdp.transport.unit.ByeMessage;
import com.pellaro.communicator.vdp.transport.unit.ConfirmActionMessage;
import com.pellaro.communicator.vdp.transport.unit.InboundChannelMessage;
import com.pellaro.communicator.vdp.transport.unit.InitVDCMessage;
import com.pellaro.communicator.vdp.transport.unit.InputMessage;
import com.pellaro.communicator.vdp.transport.unit.LogMessage;
import com.pellaro.communicator.vdp.transport.unit.MessageType;
import com.pellaro.communicator.vdp.transport.unit.OutboundChannelMessage;
import com.pellaro.communicator.vdp.transport.unit.PushNotificationMessage;
import com.pellaro.communicator.vdp.transport.unit.SensorMessage;
import com.pellaro.communicator.vdp.transport.unit.SetConfigurationMessage;
import com.pellaro.communicator.vdp.transport.unit.SingleLineMessage;
import com.pellaro.communicator.vdp.transport.unit.SyncMessage;
import com.pellaro.communicator.vdp.transport.unit.SyncedMessage;
import com.pellaro.communicator.vdp.transport.unit.UpdatePropertyMessage;

import java.util.Collections;

import org.junit.Test;

public class JsonProtocolTest {

    private final JsonProtocol protocol = new JsonProtocol();

    @Test
    public void wrapsEachOutboundTypeAsOneJsonLine() {
        // iconname and tag are null but still written, because the protocol serializes nulls.
        assertEquals("{\"name\":\"hub\",\"modelname\":\"m\",\"iconname\":null,\"configurl\":\"http://c\",\"alwaysVisible\":true,\"message\":\"initvdc\",\"tag\":null}\n",
                protocol.wrap(new InitVDCMessage("hub", "m", null, "http://c", true)));
        assertEquals("{\"message\":\"bye\",\"tag\":\"d\"}\n", protocol.wrap(new ByeMessage("d")));
        // LogLevel.WARNING is written as "warning" by the lower-case enum serializer.
        assertEquals("{\"level\":\"warning\",\"text\":\"low\",\"message\":\"log\",\"tag\":\"d\"}\n",
                protocol.wrap(new LogMessage(LogLevel.WARNING, "low", "d")));
        assertEquals("{\"index\":1,\"value\":true,\"message\":\"input\",\"tag\":\"d\"}\n", protocol.wrap(new InputMessage(1, true, "d")));
        assertEquals("{\"index\":2,\"value\":21.5,\"message\":\"sensor\",\"tag\":\"d\"}\n", protocol.wrap(new SensorMessage(2, 21.5, "d")));
        // Outbound, the channel type is written as a lower-case name; inbound, it is read as a
        // number, as the unwrap test's type 10 shows.
        assertEquals("{\"index\":0,\"type\":\"lights_brightness\",\"value\":50,\"message\":\"channel\",\"tag\":\"d\"}\n",
                protocol.wrap(new OutboundChannelMessage(0, ChannelType.LIGHTS_BRIGHTNESS, 50, "d")));
        assertEquals("{\"message\":\"synced\",\"tag\":\"s1\"}\n", protocol.wrap(new SyncedMessage("s1")));
        // The nested Action is written as an object, with its null params kept.
        assertEquals("{\"action\":{\"description\":\"stop\",\"params\":null},\"errorcode\":3,\"errortext\":\"busy\",\"message\":\"confirmAction\",\"tag\":\"d\"}\n",
                protocol.wrap(new ConfirmActionMessage(new Action("stop", null), 3, "busy", "d")));
        assertEquals("{\"statechange\":null,\"events\":[\"started\"],\"message\":\"pushNotification\",\"tag\":\"d\"}\n",
                protocol.wrap(new PushNotificationMessage(Collections.singletonList("started"), "d")));
        assertEquals("{\"property\":\"p\",\"value\":\"x\",\"push\":null,\"message\":\"updateProperty\",\"tag\":\"d\"}\n",
                protocol.wrap(new UpdatePropertyMessage("p", "x", "d")));
        // Each message inside the array keeps its own type and tag, and the newline comes only
        // once, after the closing bracket.
        assertEquals("[{\"message\":\"bye\",\"tag\":\"a\"},{\"index\":3,\"value\":\"demo\",\"message\":\"sensor\",\"tag\":\"b\"}]\n",
                protocol.wrap(new SingleLineMessage(new ByeMessage("a"), new SensorMessage(3, "demo", "b"))));
    }

    @Test
    public void unwrapsChannelSyncAndSetConfiguration() {
        // Gson reads 0.5 as a Double, which equals the autoboxed 0.5 in the expected message.
        assertEquals(new InboundChannelMessage(4, ChannelType.SHADE_ANGLE_INSIDE, 0.5, "d"),
                protocol.unwrap("{\"message\":\"channel\",\"index\":4,\"type\":10,\"value\":0.5,\"tag\":\"d\"}"));
        // With no tag key the tag comes back as null.
        assertEquals(new InboundChannelMessage(0, ChannelType.UNDEFINED, "on", null),
                protocol.unwrap("{\"message\":\"channel\",\"index\":0,\"type\":0,\"value\":\"on\"}"));
        assertEquals(new InboundChannelMessage(0, ChannelType.UNDEFINED, true, "d"),
                protocol.unwrap("{\"message\":\"channel\",\"index\":0,\"type\":0,\"value\":true,\"tag\":\"d\"}"));
        // A tag made of digits is kept as a string.
        assertEquals(new SyncMessage("485872672"), protocol.unwrap("{\"message\":\"sync\",\"tag\":\"485872672\"}"));
        assertEquals(new SetConfigurationMessage("speedEnabled", "d"),
                protocol.unwrap("{\"message\":\"setConfiguration\",\"configId\":\"speedEnabled\",\"tag\":\"d\"}"));
        assertTrue(MessageType.isInbound(new SetConfigurationMessage("speedEnabled", "d").getType()));
    }

    @Test
    public void unwrapRejectsUnknownMessageAndChannelType() {
        // bye is an outbound type, so unwrap has no case for it and throws.
        assertThrows(IllegalArgumentException.class, () -> protocol.unwrap("{\"message\":\"bye\",\"tag\":\"d\"}"));
        // Channel type 16 must be rejected when unwrap maps the number to a ChannelType.
        assertThrows(IllegalArgumentException.class,
                () -> protocol.unwrap("{\"message\":\"channel\",\"index\":0,\"type\":16,\"value\":1}"));
    }
}
