/*
 * Writes messages through SecuredOutputStream into a byte buffer and reads them back with
 * SecuredInputStream, each built on its own SecureChannelConfig holding the same key and starting
 * nonce. Each side steps the nonce in the config it was given, so a reader can open the frames
 * only if it starts from the writer's nonce. The cases check the header layout and nonce steps, a
 * frame that arrives in pieces, and a frame whose content was altered.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

/**
 * The secured link's frames: each flush becomes one secretbox frame behind a two-byte length
 * header, and both sides step their nonce after every frame.
 */
public class SecuredStreamTest {

	/**
	 * A fixed non-zero key and nonce, filled in by the static block, so both ends of every case
	 * can be built from equal copies.
	 */
	private static final byte[] KEY = new byte[32];
	private static final byte[] NONCE = new byte[24];

	static {
		for (int i = 0; i < 32; i++) {
			KEY[i] = (byte) (i * 13 + 1);
		}
		// low bytes at 0xFF so that the second frame's nonce carries
		NONCE[0] = (byte) 0xFF;
		NONCE[1] = (byte) 0xFF;
		NONCE[2] = 0x10;
	}

	private static SecureChannelConfig channel() {
		SecureChannelConfig config = new SecureChannelConfig(null, null, null, null, null);
		// Each config gets its own copies, so stepping one side's nonce cannot change the other
		// side's or the next case's.
		config.sessionKey = KEY.clone();
		config.nonceSend = NONCE.clone();
		config.nonceReceive = NONCE.clone();
		return config;
	}

	private static byte[] readAll(SecuredInputStream in, int n) throws IOException {
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			// Uses only the single-byte read, so the messages are pulled out byte by byte, even
			// across frame borders.
			out[i] = (byte) in.read();
		}
		return out;
	}

	@Test
	public void framesAreReadBackInOrderWithSteppedNonces() throws IOException {
		SecureChannelConfig sender = channel();
		ByteArrayOutputStream wire = new ByteArrayOutputStream();
		SecuredOutputStream out = new SecuredOutputStream(wire, sender);
		byte[] first = "C1 REQ 02 01 0C".getBytes("UTF-8");
		byte[] second = "W1 DBG 01".getBytes("UTF-8");
		out.write(first);
		out.flush();
		out.write(second);
		out.flush();

		byte[] frames = wire.toByteArray();
		// header: 0x80 | high length bits, low length byte; box = 16-byte MAC + message
		assertEquals(0x80, frames[0] & 0xF0);
		// The first message is 15 bytes long, so the 12 length bits must hold 31.
		assertEquals(first.length + 16, ((frames[0] & 0x0F) << 8) | (frames[1] & 0xFF));

		SecureChannelConfig receiver = channel();
		SecuredInputStream in = new SecuredInputStream(new ByteArrayInputStream(frames), receiver);
		assertArrayEquals(first, readAll(in, first.length));
		assertArrayEquals(second, readAll(in, second.length));
		// After two frames the reader's receive nonce equals the writer's send nonce, so both
		// sides stepped it the same way.
		assertArrayEquals(sender.nonceSend, receiver.nonceReceive);
		byte[] twice = NONCE.clone();
		twice[0] = 0x01;
		twice[1] = 0x00;
		twice[2] = 0x11;
		// Read low byte first, FF FF 10 is 0x10FFFF; two steps give 0x110001, which is stored as
		// 01 00 11.
		assertArrayEquals(twice, sender.nonceSend);
	}

	@Test
	public void aFrameDeliveredInChunksIsReadWhole() throws IOException {
		ByteArrayOutputStream wire = new ByteArrayOutputStream();
		SecuredOutputStream out = new SecuredOutputStream(wire, channel());
		byte[] message = "C1 REQ 02 01 0C".getBytes("UTF-8");
		out.write(message);
		out.flush();
		// the Bluetooth link hands the frame over a few bytes at a time
		ByteArrayInputStream link = new ByteArrayInputStream(wire.toByteArray()) {
			@Override
			public synchronized int read(byte[] b, int off, int len) {
				// Gives out at most 8 bytes per call, so the 2-byte header and 31-byte box take
				// several reads that the input stream must join.
				return super.read(b, off, Math.min(len, 8));
			}
		};
		SecuredInputStream in = new SecuredInputStream(link, channel());
		assertArrayEquals(message, readAll(in, message.length));
	}

	@Test
	public void aTamperedFrameIsRefused() throws IOException {
		ByteArrayOutputStream wire = new ByteArrayOutputStream();
		SecuredOutputStream out = new SecuredOutputStream(wire, channel());
		out.write("C1 REQ 01 03".getBytes("UTF-8"));
		out.flush();
		byte[] frame = wire.toByteArray();
		// Flips the lowest bit of the frame's last byte, which lies inside the box, so the MAC
		// check fails on the first read.
		frame[frame.length - 1] ^= 0x01;
		SecuredInputStream in = new SecuredInputStream(new ByteArrayInputStream(frame), channel());
		try {
			in.read();
			fail("a frame with a wrong MAC must not be read");
		} catch (IOException expected) {
			// refused
		}
	}
}
