/*
 * Set up and torn down by JUnit around each test. before builds a certificate that names every
 * listed host, starts an HTTPS MockWebServer limited to HTTP/1.1, makes the JVM trust that
 * certificate, and makes every proxy lookup return the server. Each HTTPS request then arrives as
 * a CONNECT, which the dispatcher answers by switching the tunnel to TLS. The request inside the
 * tunnel is looked up by host and path in answers. after restores the previous proxy selector and
 * socket factory and clears the trust-store properties.
 */
package com.britenix.movieupdates;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.security.KeyStore;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Stands in for the feed sites, which can't be had here: a local HTTPS server answers with the feed
 * text that the test writes. The JVM's proxy settings route the app's fixed https addresses to it,
 * through a tunnel, and the JVM trusts its test certificate. The app's URLs stay as they are.
 */
public class FeedServer extends ExternalResource {

    /**
     * The certificate names exactly these hosts, so a request to another host reached through the
     * tunnel fails the TLS host-name check.
     */
    private static final String[] HOSTS = {"yts.mx", "rarbg.to", "1337x.to", "www.ettvcentral.com", "psa.pm",
            "pahe.li", "www.ettv.to"};
    /**
     * Keyed by host followed by path, with no scheme, which is the same form the dispatcher
     * rebuilds from the Host header and the request path. It is a concurrent map because the
     * server's threads read it while a test may still add answers.
     */
    private final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    private final MockWebServer server = new MockWebServer();
    private ProxySelector previousProxySelector;
    private SSLSocketFactory previousSocketFactory;

    /** Answers a GET of this https address with the body. Other addresses get a 404. */
    public void serve(String url, String body) {
        answer(url, new MockResponse().setBody(body));
    }

    public void answer(String url, MockResponse response) {
        answers.put(url.substring("https://".length()), response);
    }

    /** Drops the connection of each request to this address. */
    public void refuse(String url) {
        answer(url, new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST));
    }

    @Override
    protected void before() throws Throwable {
        HeldCertificate.Builder certificate = new HeldCertificate.Builder();
        for (String host : HOSTS) certificate.addSubjectAlternativeName(host);
        HeldCertificate held = certificate.build();
        // Limits the server to HTTP/1.1; the lookup below reads the request's Host header.
        server.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        // The true argument makes the server expect a CONNECT before TLS, so TLS starts only
        // inside the proxy tunnel.
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(held).build().sslSocketFactory(), true);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The CONNECT that opens the tunnel gets the same answer as peek, so the socket
                // upgrades to TLS after this reply.
                if (request.getMethod().equals("CONNECT")) return peek();
                // A recorded path includes its query string, so an address with parameters must be
                // registered with those parameters.
                MockResponse answer = answers.get(request.getHeader("Host") + request.getPath());
                return answer != null ? answer : new MockResponse().setResponseCode(404);
            }

            @Override
            public MockResponse peek() {
                // The tunnel has to switch to TLS right after the CONNECT reply, before the inner
                // request is read.
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        server.start();

        // OkHttp's default client trusts the JVM's trust store; URLConnection its default factory.
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        // Loading from a null stream gives an empty key store, which then holds only the server's
        // certificate.
        trusted.load(null, null);
        trusted.setCertificateEntry("feed-server", held.certificate());
        File store = File.createTempFile("feed-server", ".p12");
        store.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(store)) {
            trusted.store(out, "changeit".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        // Kept so after can put the JVM-wide default back for later tests.
        previousSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(held.certificate()).build().sslSocketFactory());

        previousProxySelector = ProxySelector.getDefault();
        Proxy proxy = server.toProxyAddress();
        // Returns the server for every URI, whatever its host; connectFailed records nothing.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(proxy);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    @Override
    protected void after() {
        // Undoes before's JVM-wide changes, which would otherwise carry over into later tests.
        ProxySelector.setDefault(previousProxySelector);
        HttpsURLConnection.setDefaultSSLSocketFactory(previousSocketFactory);
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        System.clearProperty("javax.net.ssl.trustStoreType");
        try {
            server.shutdown();
        } catch (IOException e) {
            // after cannot throw checked exceptions, so a failed shutdown is wrapped.
            throw new IllegalStateException(e);
        }
    }
}
