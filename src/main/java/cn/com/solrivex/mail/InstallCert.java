/*
 * Fetches a server's certificate chain over TLS, adds it to conf/jssecacerts, and makes that store
 * the JVM's default trust. On first use the store is seeded from the JDK's cacerts. Main calls
 * useTrustStore before it opens the database or starts the monitor, so a store saved earlier is in
 * force from the start.
 */
package cn.com.solrivex.mail;

import cn.com.solrivex.configure.ConfigureTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Adds a mail server's certificates to the key store conf/jssecacerts, which then serves as the
 * trust store.
 */
public class InstallCert {

	/**
	 * One password opens an existing store, including the JDK cacerts, saves conf/jssecacerts, and
	 * is published as the trust store password.
	 */
	private static final char[] PASSWORD = "changeit".toCharArray();

	/**
	 * url is host, host:port or scheme://host[:port][/path]; the port defaults to 443.
	 */
	public static void insertCert(String url) throws Exception {
		String address = url.replaceFirst("^[A-Za-z]+://", "").replaceFirst("/.*$", "");
		String[] hostPort = address.split(":");
		// A non-numeric port throws NumberFormatException before any connection is made.
		int port = hostPort.length > 1 ? Integer.parseInt(hostPort[1]) : 443;
		// The chain is only fetched here, so every certificate is accepted for this handshake.
		SSLContext fetch = SSLContext.getInstance("TLS");
		fetch.init(null, new TrustManager[] { new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) {}
			public void checkServerTrusted(X509Certificate[] chain, String authType) {}
			public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
		} }, null);
		Certificate[] chain;
		// createSocket connects at once, so the 10-second read timeout bounds the handshake but
		// not the connect; the socket closes as soon as the chain has been read.
		try (SSLSocket socket = (SSLSocket) fetch.getSocketFactory().createSocket(hostPort[0], port)) {
			socket.setSoTimeout(10000);
			socket.startHandshake();
			chain = socket.getSession().getPeerCertificates();
		}
		File file = ConfigureTools.getConfFile("jssecacerts");
		// The first call starts from the JDK's cacerts so that existing trust is kept; later calls
		// add to the saved file.
		KeyStore ks = load(file.exists() ? file : new File(System.getProperty("java.home"), "lib/security/cacerts"));
		for (int i = 0; i < chain.length; i++) {
			// Aliases are host-1, host-2 and so on in chain order, so a second run for the same
			// host replaces those entries instead of adding duplicates.
			ks.setCertificateEntry(hostPort[0] + "-" + (i + 1), chain[i]);
		}
		try (OutputStream out = new FileOutputStream(file)) {
			ks.store(out, PASSWORD);
		}
		// Applies the new store at once, so no restart is needed.
		trust(file, ks);
	}

	/**
	 * Trusts conf/jssecacerts from now on, when it exists.
	 */
	public static void useTrustStore() throws Exception {
		// With no file, the JDK's default trust stays in place.
		File file = ConfigureTools.getConfFile("jssecacerts");
		if (file.exists())
			trust(file, load(file));
	}

	private static KeyStore load(File file) throws Exception {
		KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
		try (InputStream in = new FileInputStream(file)) {
			ks.load(in, PASSWORD);
		}
		return ks;
	}

	private static void trust(File file, KeyStore ks) throws Exception {
		// Publishes the file as the trust store in the system properties and also makes an
		// SSLContext built from the loaded store the default, so code reading either one sees
		// conf/jssecacerts.
		System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(ks);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, tmf.getTrustManagers(), null);
		SSLContext.setDefault(context);
	}
}
