/*
 * Exercises SystemService against configuration prepared once by TestSupport.init, covering device
 * records and their monitor processors in GlobalProcessors, serial port listing, email settings
 * written to email.properties, test mail through an in-process GreenMail server, and importing a
 * server certificate into jssecacerts. All tests share one JVM-wide configuration and processor
 * registry, so each uses its own device IDs. Effects that happen in the background are polled with
 * TestSupport.waitFor or awaited with a fixed sleep.
 */
package cn.com.solrivex.service;

import static cn.com.solrivex.TestSupport.device;
import static org.junit.Assert.*;

import cn.com.solrivex.TestSupport;
import cn.com.solrivex.bean.EmailInfo;
import cn.com.solrivex.configure.ConfigureTools;
import cn.com.solrivex.monitor.GlobalProcessors;
import cn.com.solrivex.monitor.MonitorProcessor;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;

import javax.mail.internet.MimeMessage;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.junit.BeforeClass;
import org.junit.Test;

public class SystemServiceTest {

	private SystemService service = new SystemService();

	@BeforeClass
	public static void start() {
		TestSupport.init();
	}

	@Test
	public void addAndQueryDevices() {
		assertTrue(service.addDevice(device(11, "shed", "/dev/ttyS9")));
		assertTrue(service.addDevice(device(12, "shed", "/dev/ttyS8")));
		// ID 12 is rejected even with a new name, so adding a device checks for a duplicate ID.
		assertFalse(service.addDevice(device(12, "again", "/dev/ttyS8")));
		assertEquals("/dev/ttyS8", service.queryDeviceByID(12).getPort());
		assertNull(service.queryDeviceByID(99));
		assertEquals(2, service.queryDeviceListByName("shed").size());
		// At least two, because other tests also add devices to the shared store.
		assertTrue(service.queryDeviceList().size() >= 2);
		// An unknown ID gives an object with status 0 and no device rather than null.
		assertEquals(0, new MonitorService().getMonitorDataByID("abc").getConnStatus());
		assertNull(new MonitorService().getMonitorDataByID("abc").getDevice());
	}

	@Test
	public void updateAndDeleteCloseTheProcessor() throws Exception {
		service.addDevice(device(21, "barn", "/dev/ttyS7"));
		// The processor for a new device appears after addDevice returns, so the test polls for
		// it.
		TestSupport.waitFor(() -> GlobalProcessors.getProcessorByDeviceID("21") != null);
		MonitorProcessor old = GlobalProcessors.getProcessorByDeviceID("21");
		assertTrue(service.updateDevice(device(21, "barn", "/dev/ttyS6")));
		assertEquals("/dev/ttyS6", service.queryDeviceByID(21).getPort());
		// The update must put a new processor object in the registry, which the reference check
		// against old detects.
		TestSupport.waitFor(() -> GlobalProcessors.getProcessorByDeviceID("21") != null
				&& GlobalProcessors.getProcessorByDeviceID("21") != old);
		assertEquals("/dev/ttyS6", GlobalProcessors.getProcessorByDeviceID("21").getDevice().getPort());
		assertTrue(service.deleteDevice(21));
		assertNull(service.queryDeviceByID(21));
		// Removing the processor is not immediate, so a fixed four-second wait comes before the
		// registry check.
		Thread.sleep(4000);
		assertNull(GlobalProcessors.getProcessorByDeviceID("21"));
	}

	@Test
	public void portsListTheStandIn() throws Exception {
		String port = new File("target/ttySOL2").getAbsolutePath();
		Process standIn = TestSupport.startStandIn(port, new File("target/device2.log"));
		try {
			assertTrue(service.getPorts().contains(port));
		} finally {
			// Destroying in finally ends the process even when the assertion fails.
			standIn.destroy();
		}
	}

	@Test
	public void emailSettingsAreSaved() {
		EmailInfo info = service.getEmailInfo();
		info.setSmtp("smtp.example.org");
		info.setPort(587);
		info.setNeedAuth(true);
		assertTrue(service.updateEmailInfo(info));
		assertEquals("smtp.example.org", service.getEmailInfo().getSmtp());
		// Reading the file directly shows the values were written to disk as strings, not only
		// kept in memory.
		assertEquals("587", ConfigureTools.load("email.properties").getProperty("port"));
		assertEquals("true", ConfigureTools.load("email.properties").getProperty("needAuth"));
		assertEquals("Solrivex Monitor", service.getCustomerConfig().getSofewareName());
	}

	@Test
	public void testMailArrives() throws Exception {
		GreenMail greenMail = new GreenMail(ServerSetupTest.SMTP);
		greenMail.start();
		EmailInfo info = new EmailInfo();
		try {
			greenMail.setUser("me@localhost", "me", "secret");
			info.setSmtp("localhost");
			info.setPort(ServerSetupTest.SMTP.getPort());
			info.setSender("me@localhost");
			info.setAccount("me");
			info.setPassword("secret");
			info.setNeedAuth(true);
			// The test mail goes out through GreenMail's SMTP port with the account registered
			// above.
			assertTrue(service.testMailConfig(info, "you@localhost"));
			MimeMessage[] mails = greenMail.getReceivedMessages();
			assertEquals(1, mails.length);
			assertEquals("Solrivex Monitor test mail", mails[0].getSubject());
			assertEquals("me", GreenMailUtil.getBody(mails[0]));
			info.setPassword("wrong");
			// A failed login makes the method return false rather than throw.
			assertFalse(service.testMailConfig(info, "you@localhost"));
		} finally {
			greenMail.stop();
		}
		// With the server stopped, the connection fails and the result is again false.
		assertFalse(service.testMailConfig(info, "you@localhost"));
	}

	@Test
	public void exchangeCertIsTrusted() throws Exception {
		GreenMail greenMail = new GreenMail(ServerSetupTest.SMTPS);
		greenMail.start();
		try {
			int port = ServerSetupTest.SMTPS.getPort();
			assertTrue(service.applyExchangeCert("smtps://localhost:" + port));
			KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
			ks.load(new FileInputStream(ConfigureTools.getConfFile("jssecacerts")), "changeit".toCharArray());
			// The imported entry is stored under the host name with a "-1" suffix.
			assertTrue(ks.containsAlias("localhost-1"));
			// The handshake only succeeds if the default SSL context already trusts the imported
			// certificate.
			try (SSLSocket socket = (SSLSocket) SSLContext.getDefault().getSocketFactory().createSocket("localhost", port)) {
				socket.startHandshake();
			}
		} finally {
			greenMail.stop();
		}
		// Nothing listens on port 1, so the import fails and returns false.
		assertFalse(service.applyExchangeCert("localhost:1"));
	}
}
