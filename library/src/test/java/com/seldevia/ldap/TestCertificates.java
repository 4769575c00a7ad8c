/*
 * Builds RSA certificates in memory for the SSL tests. make creates a key pair and a version-3
 * certificate. With no issuer the certificate is self-signed; otherwise it is signed with the
 * issuer's key under the issuer's subject name. ca, server and expiredServer choose the subject,
 * CA flag, DNS name and validity window. pem and writePem turn certificates into PEM text and
 * files, and serverSocketFactory turns a server certificate plus its issuer into a TLS server
 * socket factory for an in-memory LDAPS listener.
 */
package com.seldevia.ldap;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocketFactory;
import javax.security.auth.x500.X500Principal;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/** Certificates made at run time for the tests: CAs, server certificates, PEM files, server socket factories. */
public final class TestCertificates
{
    private static final long HOUR = 3600_000L;
    /**
     * Starts at the current time in milliseconds and is incremented atomically for each
     * certificate, so serial numbers within one run never repeat, even across threads.
     */
    private static final AtomicLong s_serial = new AtomicLong(System.currentTimeMillis());

    public final KeyPair m_keys;
    public final X509Certificate m_cert;

    private TestCertificates(KeyPair keys, X509Certificate cert)
    {
        m_keys = keys;
        m_cert = cert;
    }

    private static KeyPair keys() throws Exception
    {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // Every key, whether for a CA or a server, is a 2048-bit RSA key.
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    private static TestCertificates make(String subject, TestCertificates issuer, boolean ca, String dnsName,
            Date notBefore, Date notAfter) throws Exception
    {
        KeyPair keys = keys();
        X500Principal name = new X500Principal(subject);
        // With no issuer, the certificate names itself as issuer and is signed below with its own
        // key, which makes it self-signed.
        X500Principal issuerName = issuer == null ? name : issuer.m_cert.getSubjectX500Principal();
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(issuerName,
                BigInteger.valueOf(s_serial.incrementAndGet()), notBefore, notAfter, name, keys.getPublic());
        // Basic constraints is marked critical and carries the CA flag, so a certificate made with
        // ca set to false cannot act as a CA in a chain.
        builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(ca));
        if (dnsName != null)
            builder.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName(GeneralName.dNSName, dnsName)));
        KeyPair signer = issuer == null ? keys : issuer.m_keys;
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(signer.getPrivate())));
        return new TestCertificates(keys, cert);
    }

    public static TestCertificates ca(String name) throws Exception
    {
        long now = System.currentTimeMillis();
        // Valid from one hour ago to 24 hours ahead: with HOUR at 3,600,000 ms that is now -
        // 3,600,000 to now + 86,400,000, which leaves slack for clock differences.
        return make("CN=" + name + ",O=Test", null, true, null, new Date(now - HOUR), new Date(now + 24 * HOUR));
    }

    public static TestCertificates server(TestCertificates ca, String host) throws Exception
    {
        long now = System.currentTimeMillis();
        return make("CN=" + host + ",O=Test", ca, false, host, new Date(now - HOUR), new Date(now + 24 * HOUR));
    }

    public static TestCertificates expiredServer(TestCertificates ca, String host) throws Exception
    {
        long now = System.currentTimeMillis();
        // Validity runs from 48 hours ago and ended 24 hours ago, for tests that expect an expired
        // server certificate to be refused.
        return make("CN=" + host + ",O=Test", ca, false, host, new Date(now - 48 * HOUR), new Date(now - 24 * HOUR));
    }

    public static String pem(X509Certificate cert) throws Exception
    {
        // The MIME encoder wraps the DER bytes at 64 characters per line, separated by \n, between
        // the PEM header and footer lines.
        return "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(cert.getEncoded())
                + "\n-----END CERTIFICATE-----\n";
    }

    public static Path writePem(Path file, X509Certificate... certs) throws Exception
    {
        StringBuilder text = new StringBuilder();
        for (X509Certificate cert : certs)
            text.append(pem(cert));
        // Parent directories are created first, so a path such as certdb/ca.pem can be written
        // into an empty temporary directory; all given certificates are concatenated into one
        // file.
        Files.createDirectories(file.getParent());
        return Files.writeString(file, text.toString());
    }

    /** A TLS server socket factory presenting this certificate and its issuer. */
    public SSLServerSocketFactory serverSocketFactory(TestCertificates issuer) throws Exception
    {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        // The chain stores this certificate followed by its issuer, so clients also receive the CA
        // certificate; the same password protects the entry and unlocks it in the key manager.
        store.setKeyEntry("server", m_keys.getPrivate(), "pw".toCharArray(), new X509Certificate[]{m_cert, issuer.m_cert});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "pw".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        // Null trust managers and a null random source select the defaults; the server side here
        // only presents its chain.
        context.init(kmf.getKeyManagers(), null, null);
        return context.getServerSocketFactory();
    }
}
