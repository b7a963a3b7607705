import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.Receiver;
import javax.sound.midi.Synthesizer;
import javax.sound.midi.spi.MidiDeviceProvider;

/**
 * Stand-in for the phone's sound output, which the machines here lack: a MIDI device provider
 * whose one device is a Synthesizer that opens, takes MIDI messages and discards them, so that
 * MicroEmulator's MIDI player can play. Registered in META-INF/services and chosen with
 * -Djavax.sound.midi.Synthesizer=SilentMidiProvider#SilentSynthesizer.
 */
public class SilentMidiProvider extends MidiDeviceProvider implements InvocationHandler {
    private static final MidiDevice.Info INFO =
            new MidiDevice.Info("SilentSynthesizer", "BrickSmash stubs", "Discards what it is sent", "1.0") {};

    private final Synthesizer synthesizer = (Synthesizer) Proxy.newProxyInstance(
            Synthesizer.class.getClassLoader(), new Class<?>[] {Synthesizer.class}, this);
    private final Receiver receiver = new Receiver() {
        public void send(MidiMessage message, long timeStamp) {
        }

        public void close() {
        }
    };
    private boolean open;

    public MidiDevice.Info[] getDeviceInfo() {
        return new MidiDevice.Info[] {INFO};
    }

    public MidiDevice getDevice(MidiDevice.Info info) {
        if (info != INFO) {
            throw new IllegalArgumentException("not a device of this provider: " + info);
        }
        return synthesizer;
    }

    /** The Synthesizer's members that the MIDI system and MicroEmulator call. */
    public Object invoke(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "getDeviceInfo": return INFO;
            case "open": open = true; return null;
            case "close": open = false; return null;
            case "isOpen": return open;
            case "getReceiver": return receiver;
            case "getReceivers": return Collections.singletonList(receiver);
            case "getMaxReceivers": return -1;
            case "getMicrosecondPosition": return -1L;
            case "hashCode": return System.identityHashCode(proxy);
            case "equals": return proxy == args[0];
            case "toString": return INFO.getName();
            default: throw new UnsupportedOperationException(method.getName());
        }
    }
}
