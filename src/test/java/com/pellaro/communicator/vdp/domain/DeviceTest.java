/*
 * Builds one ShadowDevice with every optional field set to a recognisable value. It then checks
 * that a toBuilder round trip and a Java serialization round trip keep all of those values. The
 * kept values include the ShadowDevice-only kind and reportEndContacts flag and the nested state,
 * event and property. It also checks toBuilder on a plain OutputDevice and that a State, an Event
 * and a Property each equal the copy their own toBuilder builds.
 */
package com.pellaro.communicator.vdp.domain;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;

import org.junit.Test;

public class DeviceTest {

    /**
     * The flags mix true and false, so a copy that drops a flag to null or mixes two of them up
     * fails an assertion.
     */
    private final ShadowDevice device = new ShadowDevice.Builder("blind", ShadowDevice.Kind.ROLLER)
            .setReportEndContacts(true)
            .setGroups(Collections.singletonList(DeviceGroup.SHADOW))
            .setMoveSupported(true)
            .setSyncSupported(false)
            .setReceiveControlValues(true)
            .setReceiveSceneCommands(false)
            .setName("Blind")
            .setStates(Collections.singletonMap("s", new State.Builder(ValueDescription.Type.NUMERIC).setDescription("state").build()))
            .setEvents(Collections.singletonMap("e", new Event.Builder(ValueDescription.Type.NUMERIC).setDescription("event").build()))
            .setProperties(Collections.singletonMap("p", new Property.Builder(ValueDescription.Type.NUMERIC).setReadOnly(true).build()))
            .build();

    /**
     * The type is expected to be SHADOW although the builder never set it, so the assertion also
     * covers the value the ShadowDevice builder supplies itself.
     */
    private static void assertKeepsEveryField(final ShadowDevice copy) {
        assertEquals(ShadowDevice.Kind.ROLLER, copy.getKind());
        assertEquals(Boolean.TRUE, copy.getReportEndContacts());
        assertEquals(OutputType.SHADOW, copy.getType());
        assertEquals(Collections.singletonList(DeviceGroup.SHADOW), copy.getGroups());
        assertEquals(Boolean.TRUE, copy.getMoveSupported());
        assertEquals(Boolean.FALSE, copy.getSyncSupported());
        assertEquals(Boolean.TRUE, copy.getReceiveControlValues());
        assertEquals(Boolean.FALSE, copy.getReceiveSceneCommands());
        assertEquals("Blind", copy.getName());
        assertEquals("state", copy.getStates().get("s").getDescription());
        assertEquals("event", copy.getEvents().get("e").getDescription());
        assertEquals(Boolean.TRUE, copy.getProperties().get("p").getReadOnly());
    }

    @Test
    public void toBuilderKeepsTheSubclassFields() {
        // Compiles only because toBuilder on a ShadowDevice yields a builder whose build returns a
        // ShadowDevice, which assertKeepsEveryField requires.
        assertKeepsEveryField(device.toBuilder().build());
        final OutputDevice output = new OutputDevice.Builder("lamp", OutputType.LIGHT)
                .setGroups(Collections.singletonList(DeviceGroup.LIGHT)).setSyncSupported(true).build();
        // Each toBuilder call makes a new builder, so the two assertions check two separate
        // copies.
        assertEquals(Collections.singletonList(DeviceGroup.LIGHT), output.toBuilder().build().getGroups());
        assertEquals(Boolean.TRUE, output.toBuilder().build().getSyncSupported());
        final State state = device.getStates().get("s");
        // Relies on State.equals comparing content, since the copy is a new object.
        assertEquals(state, state.toBuilder().build());
        final Event event = device.getEvents().get("e");
        assertEquals(event, event.toBuilder().build());
        final Property property = device.getProperties().get("p");
        assertEquals(property, property.toBuilder().build());
    }

    @Test
    public void javaSerializationKeepsTheSubclassFields() throws Exception {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream in try-with-resources flushes it before the bytes are read back.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(device);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            // readObject returns Object, so the cast also checks that the subclass survived
            // serialization.
            assertKeepsEveryField((ShadowDevice) in.readObject());
        }
    }
}
