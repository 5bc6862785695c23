/*
 * Checks the framing helpers without a port: a request's checksum, the data of a matching reply,
 * and rejection of a bad checksum or of another register.
 */
package cn.com.solrivex.monitor;

import static org.junit.Assert.*;

import java.io.IOException;

import org.junit.Test;

public class ProtocolTest {

	@Test
	public void checksumAndReplyChecks() throws Exception {
		byte[] request = MonitorProcessor.toFrame("55AA01030B0000");
		assertEquals((byte) 0x0E, request[7]);
		byte[] reply = MonitorProcessor.toFrame("55AA01030B000102");
		assertArrayEquals(new byte[] { 2 }, MonitorProcessor.parseReply(request, reply));
		// Byte 7 is the data byte, so changing it breaks the checksum.
		reply[7] = 3;
		assertThrows(IOException.class, () -> MonitorProcessor.parseReply(request, reply));
		byte[] otherRegister = MonitorProcessor.toFrame("55AA01030C000102");
		assertThrows(IOException.class, () -> MonitorProcessor.parseReply(request, otherRegister));
	}
}
