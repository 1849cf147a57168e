/*
 * Runs a standalone demo: a Debug instance owns one communicator using the JSON protocol,
 * registers itself as the receiver for inbound messages, connects to the address built from the
 * vdp.host and vdp.port system properties, and starts the communicator. main then describes a
 * virtual kettle with actions, a state, events and properties. It announces the kettle with an
 * init message, then sends push notifications and a property update that all refer to it by its
 * tag.
 */
package com.pellaro.communicator.vdp;

import com.pellaro.communicator.vdp.domain.Action;
import com.pellaro.communicator.vdp.domain.Device;
import com.pellaro.communicator.vdp.domain.Event;
import com.pellaro.communicator.vdp.domain.OutputDevice;
import com.pellaro.communicator.vdp.domain.OutputType;
import com.pellaro.communicator.vdp.domain.Property;
import com.pellaro.communicator.vdp.domain.State;
import com.pellaro.communicator.vdp.domain.ValueDescription;
import com.pellaro.communicator.vdp.transport.ExternalDeviceAPIClient;
import com.pellaro.communicator.vdp.transport.VDPCommunicator;
import com.pellaro.communicator.vdp.transport.protocol.JsonProtocol;
import com.pellaro.communicator.vdp.transport.unit.InboundMessage;
import com.pellaro.communicator.vdp.transport.unit.InitMessage;
import com.pellaro.communicator.vdp.transport.unit.PushNotificationMessage;
import com.pellaro.communicator.vdp.transport.unit.UpdatePropertyMessage;
import com.pellaro.communicator.vdp.util.Receiver;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Demo client that connects to the host and port given by the system properties vdp.host and
 * vdp.port (a fixed address by default), prints every inbound message, then announces a virtual
 * kettle and sends a few sample notifications.
 */
public class Debug implements Receiver<InboundMessage> {

    /**
     * Each Debug instance has one communicator; main reaches it directly through the demo object
     * to send messages.
     */
    private VDPCommunicator communicator = new ExternalDeviceAPIClient(new JsonProtocol());

    public Debug() {
        // Registration comes before connect and start, so this receiver is already in place when
        // the communicator starts.
        communicator.addInboundMessageReceiver(this);
        try {
            // Integer.getInteger falls back to 8999 when vdp.port is unset or is not a valid
            // integer.
            this.communicator.connect(new InetSocketAddress(System.getProperty("vdp.host", "192.168.105.60"),
                    Integer.getInteger("vdp.port", 8999)));
            this.communicator.start();
        } catch (IOException e) {
            // A failed connect or start is only printed here; the constructor still returns
            // normally.
            e.printStackTrace();
        }
    }

    @Override
    public void receive(InboundMessage unit) {
        System.out.println(unit);
    }

    public static void main(String[] args) throws IOException {
        Debug demo = new Debug();

        Map<String, Action> actions = new HashMap<>();
        actions.put("std.stop", new Action.Builder().setDescription("stop heating").build());
        // The heat action takes one numeric parameter, temperature, allowed from 20 to 100 in
        // steps of 1, with a default of 100.
        actions.put("std.heat", new Action.Builder()
                .setDescription("heat water")
                .setParameters(Collections.singletonMap("temperature",
                        new ValueDescription.Builder(ValueDescription.Type.NUMERIC)
                                .setMin(20.0)
                                .setMax(100.0)
                                .setResolution(1.0)
                                .setDefaultValue(100.0)
                                .build()))
                .build());

        Map<String, State> states = new HashMap<>();
        states.put("operation", new State.Builder(ValueDescription.Type.ENUMERATION).setValues(Arrays.asList("!ready", "heating", "detached")).build());

        Map<String, Event> events = new HashMap<>();
        // Events are declared by name only; each maps to null and has no further description.
        events.put("started", null);
        events.put("stopped", null);
        events.put("aborted", null);
        events.put("removed", null);

        Map<String, Property> properties = new HashMap<>();
        // This read-only numeric property covers 0 to 120 in steps of 1; the update sent at the
        // end reports 42, which is inside that range.
        properties.put("currentTemperature", new Property.Builder(ValueDescription.Type.NUMERIC)
                .setReadOnly(true)
                .setMin(0.0)
                .setMax(120.0)
                .setResolution(1.0)
                .build());
        properties.put("mode", new Property.Builder(ValueDescription.Type.ENUMERATION)
                .setValues(Arrays.asList("!normal", "boost"))
                .build());

        // Builds the device with tag my-kettle and output type ACTION; the four maps above become
        // its actions, states, events and properties.
        Device device = new OutputDevice.Builder("my-kettle", OutputType.ACTION)
                .setIconName("kettle")
                .setModelName("kettle")
                .setName("Virtual kettle")
                .setActions(actions)
                .setStates(states)
                .setEvents(events)
                .setProperties(properties)
                .build();

        // The init message goes first, so the device is announced before any message that names it
        // by tag.
        demo.communicator.send(new InitMessage(device));
        demo.communicator.send(new PushNotificationMessage(Collections.singletonMap("operation", "heating"), Collections.singletonList("started"), device.getTag()));
        // One push notification can carry a state change together with several events, here two at
        // once.
        demo.communicator.send(new PushNotificationMessage(
                Collections.singletonMap("operation", "detached"),
                Arrays.asList("aborted", "removed"),
                device.getTag()));
        demo.communicator.send(new UpdatePropertyMessage("currentTemperature", 42, true, device.getTag()));
    }
}
