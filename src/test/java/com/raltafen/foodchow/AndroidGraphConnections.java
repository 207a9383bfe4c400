/*
 * Installs a JVM-wide URL stream handler factory that takes over only the https protocol. Each
 * https URL built afterwards is reopened through the JDK's own https handler, and a connection to
 * the Graph host is wrapped in GraphConnection. GraphConnection forwards its calls to the JDK
 * connection but drops setChunkedStreamingMode. install must run before the URLs it should affect
 * are constructed, because a URL picks its handler when it is made; AppTest calls it in every
 * test's setup.
 */
package com.raltafen.foodchow;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.security.Principal;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

/**
 * The Facebook SDK sets chunked streaming mode on every Graph connection, GETs included. Android's
 * HttpURLConnection then still sends a plain GET; the JDK's refuses to read the reply ("cannot write to a
 * URLConnection if doOutput=false"). Once installed (for the rest of the JVM), connections to graph.facebook.com
 * ignore that setting, as Android does for a GET (a POST body is then sent whole instead of in chunks);
 * every other connection is the JDK's own.
 */
public final class AndroidGraphConnections {
    /**
     * Compared exactly with URL.getHost(), so any other spelling or subdomain of this host gets
     * the plain JDK connection.
     */
    private static final String HOST = "graph.facebook.com";
    /**
     * The JDK accepts URL.setURLStreamHandlerFactory only once per JVM and throws an Error on a
     * second call, so this flag, read and written under the class lock, makes later install calls
     * return early.
     */
    private static boolean installed;

    private AndroidGraphConnections() {
    }

    public static synchronized void install() {
        if (installed) {
            return;
        }
        try {
            // made before the factory exists, so it keeps the JDK's https handler
            URL jdkHttps = new URL("https://" + HOST + "/");
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    // Parsing the spec against jdkHttps makes the new URL inherit that context's
                    // JDK handler, since both use https; resolving it through this factory instead
                    // would reach this same openConnection again without end. The cast holds
                    // because the JDK's https handler yields HttpsURLConnection.
                    HttpsURLConnection jdk = (HttpsURLConnection) new URL(jdkHttps, url.toString()).openConnection();
                    // Only the Graph host is wrapped; every other https host gets the JDK
                    // connection unchanged.
                    return HOST.equals(url.getHost()) ? new GraphConnection(jdk) : jdk;
                }
            });
        } catch (MalformedURLException e) {
            // The URL is a constant literal, so this exception could only mean the JDK has no
            // https handler; it is turned into an unchecked failure.
            throw new AssertionError(e);
        }
        // Set only after the factory call returns, so an exception from that call leaves the flag
        // false.
        installed = true;
    }

    /** The JDK's connection, but without chunked streaming. */
    private static final class GraphConnection extends HttpsURLConnection {
        /**
         * The JDK connection that does the real work; all request state a caller sets through the
         * overridden methods lives here, not in this wrapper.
         */
        private final HttpsURLConnection c;

        GraphConnection(HttpsURLConnection c) {
            // The superclass needs a URL, but the overridden methods never read its fields; any
            // HttpsURLConnection method not overridden here, such as getHostnameVerifier, acts on
            // this wrapper's own defaults instead of on c.
            super(c.getURL());
            this.c = c;
        }

        /**
         * Left empty so c stays in its default streaming mode; the caller gets no error and no
         * sign that chunked mode was ignored.
         */
        @Override public void setChunkedStreamingMode(int chunklen) { }
        @Override public void connect() throws IOException { c.connect(); }
        @Override public void disconnect() { c.disconnect(); }
        @Override public boolean usingProxy() { return c.usingProxy(); }
        @Override public String getCipherSuite() { return c.getCipherSuite(); }
        @Override public Certificate[] getLocalCertificates() { return c.getLocalCertificates(); }
        @Override public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException { return c.getServerCertificates(); }
        @Override public Principal getPeerPrincipal() throws SSLPeerUnverifiedException { return c.getPeerPrincipal(); }
        @Override public Principal getLocalPrincipal() { return c.getLocalPrincipal(); }
        @Override public void setHostnameVerifier(HostnameVerifier v) { c.setHostnameVerifier(v); }
        @Override public void setSSLSocketFactory(SSLSocketFactory f) { c.setSSLSocketFactory(f); }
        @Override public URL getURL() { return c.getURL(); }
        @Override public void setRequestMethod(String method) throws ProtocolException { c.setRequestMethod(method); }
        @Override public String getRequestMethod() { return c.getRequestMethod(); }
        @Override public void setRequestProperty(String key, String value) { c.setRequestProperty(key, value); }
        @Override public void addRequestProperty(String key, String value) { c.addRequestProperty(key, value); }
        @Override public String getRequestProperty(String key) { return c.getRequestProperty(key); }
        @Override public Map<String, List<String>> getRequestProperties() { return c.getRequestProperties(); }
        @Override public void setConnectTimeout(int timeout) { c.setConnectTimeout(timeout); }
        @Override public int getConnectTimeout() { return c.getConnectTimeout(); }
        @Override public void setReadTimeout(int timeout) { c.setReadTimeout(timeout); }
        @Override public int getReadTimeout() { return c.getReadTimeout(); }
        @Override public void setDoInput(boolean doInput) { c.setDoInput(doInput); }
        @Override public boolean getDoInput() { return c.getDoInput(); }
        @Override public void setDoOutput(boolean doOutput) { c.setDoOutput(doOutput); }
        @Override public boolean getDoOutput() { return c.getDoOutput(); }
        @Override public void setUseCaches(boolean useCaches) { c.setUseCaches(useCaches); }
        @Override public boolean getUseCaches() { return c.getUseCaches(); }
        @Override public void setInstanceFollowRedirects(boolean follow) { c.setInstanceFollowRedirects(follow); }
        @Override public boolean getInstanceFollowRedirects() { return c.getInstanceFollowRedirects(); }
        @Override public void setFixedLengthStreamingMode(int length) { c.setFixedLengthStreamingMode(length); }
        @Override public void setFixedLengthStreamingMode(long length) { c.setFixedLengthStreamingMode(length); }
        /**
         * Goes straight to c, so the doOutput value set on c decides whether writing is allowed.
         */
        @Override public OutputStream getOutputStream() throws IOException { return c.getOutputStream(); }
        @Override public InputStream getInputStream() throws IOException { return c.getInputStream(); }
        @Override public InputStream getErrorStream() { return c.getErrorStream(); }
        @Override public int getResponseCode() throws IOException { return c.getResponseCode(); }
        @Override public String getResponseMessage() throws IOException { return c.getResponseMessage(); }
        @Override public String getHeaderField(String name) { return c.getHeaderField(name); }
        @Override public String getHeaderField(int n) { return c.getHeaderField(n); }
        @Override public String getHeaderFieldKey(int n) { return c.getHeaderFieldKey(n); }
        @Override public Map<String, List<String>> getHeaderFields() { return c.getHeaderFields(); }
        @Override public String getContentType() { return c.getContentType(); }
        @Override public String getContentEncoding() { return c.getContentEncoding(); }
        @Override public int getContentLength() { return c.getContentLength(); }
        @Override public long getContentLengthLong() { return c.getContentLengthLong(); }
        @Override public String toString() { return c.toString(); }
    }
}
