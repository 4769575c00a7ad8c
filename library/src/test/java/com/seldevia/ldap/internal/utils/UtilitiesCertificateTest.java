/*
 * Checks the certificate file helpers of Utilities against real certificates that are made once
 * for the whole class. The tests cover writing PEM or raw bytes and reading them back, loading
 * every certificate of one file or of a folder, and naming a certificate by the hash that openssl
 * prints. Each test works in its own temporary folder, while the two certificates are static state
 * shared by all tests and set up before any of them runs. The name-hash test needs an openssl
 * program on the path.
 */
package com.seldevia.ldap.internal.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seldevia.ldap.TestCertificates;
import com.seldevia.ldap.ldapcertdb.DmCertDataBaseException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J15: certificate files through Utilities. */
class UtilitiesCertificateTest
{
    /**
     * A CA certificate and a server certificate issued by it. They differ, so a rewrite of the
     * same file with the other one can be told apart from the first write.
     */
    private static X509Certificate s_ca;
    private static X509Certificate s_server;

    /**
     * JUnit injects a fresh temporary folder for each test method, so counts such as the two files
     * in writeAndReadBackWithBackup start from an empty folder.
     */
    @TempDir
    Path m_dir;

    @BeforeAll
    static void makeCertificates() throws Exception
    {
        TestCertificates ca = TestCertificates.ca("Files CA");
        s_ca = ca.m_cert;
        s_server = TestCertificates.server(ca, "ldap.example.com").m_cert;
    }

    /**
     * Collects only the names of the entries directly in dir; try-with-resources closes the stream
     * because Files.list keeps the directory open until it is closed.
     */
    private static Set<String> names(Path dir) throws Exception
    {
        try (Stream<Path> files = Files.list(dir))
        {
            return files.map(file -> file.getFileName().toString()).collect(Collectors.toSet());
        }
    }

    @Test
    void writeAndReadBackWithBackup() throws Exception
    {
        String file = m_dir.resolve("server.pem").toString();
        // The first write into a new path must succeed and give PEM text that starts with the
        // BEGIN CERTIFICATE line and a newline.
        assertTrue(Utilities.writeCertToFile(s_server, file));
        assertTrue(Files.readString(Path.of(file)).startsWith("-----BEGIN CERTIFICATE-----\n"));
        assertEquals(s_server, Utilities.readCertFromFile(file));

        // Writing over an existing file keeps the old one: the folder then holds the new
        // server.pem plus exactly one backup named server.pem, a dot, six underscore-separated
        // digit groups (four digits, then two each) and .bk.
        assertTrue(Utilities.writeCertToFile(s_ca, file));
        assertEquals(s_ca, Utilities.readCertFromFile(file));
        Set<String> names = names(m_dir);
        assertEquals(2, names.size(), names.toString());
        assertTrue(names.stream().anyMatch(name -> name.matches("server\\.pem\\.\\d{4}_\\d\\d_\\d\\d_\\d\\d_\\d\\d_\\d\\d\\.bk")), names.toString());

        String der = m_dir.resolve("raw.cer").toString();
        // The byte-array overload writes the bytes as given, so DER input stays DER and is not
        // turned into PEM.
        assertTrue(Utilities.writeCertToFile(s_ca.getEncoded(), der));
        assertArrayEquals(s_ca.getEncoded(), Files.readAllBytes(Path.of(der)));
    }

    @Test
    void severalCertificatesOfOneFile() throws Exception
    {
        // Both certificates sit in one PEM file, so the returned map has two keys that share that
        // file path as their value.
        String file = TestCertificates.writePem(m_dir.resolve("chain.pem"), s_server, s_ca).toString();
        Map<X509Certificate, String> expected = new HashMap<X509Certificate, String>();
        expected.put(s_server, file);
        expected.put(s_ca, file);
        assertEquals(expected, Utilities.loadCertificatesFromCert(file));

        String notACertificate = Files.writeString(m_dir.resolve("notes.pem"), "not a certificate").toString();
        // A file holding no certificate is an error for both readers rather than an empty result.
        assertThrows(DmCertDataBaseException.class, () -> Utilities.loadCertificatesFromCert(notACertificate));
        assertThrows(DmCertDataBaseException.class, () -> Utilities.readCertFromFile(notACertificate));
    }

    @Test
    void certificateFolder() throws Exception
    {
        Path folder = m_dir.resolve("certdb");
        // Of these four files only the .0 name and the .PEM name (upper-case extension) are
        // loaded; readme.txt and the .1 file are not certificates but are passed over without an
        // error.
        TestCertificates.writePem(folder.resolve("0123abcd.0"), s_ca);
        TestCertificates.writePem(folder.resolve("server.PEM"), s_server);
        Files.writeString(folder.resolve("readme.txt"), "not a certificate");
        Files.writeString(folder.resolve("0123abcd.1"), "not a certificate");

        Map<X509Certificate, String> loaded = Utilities.loadCertificatesFromCertDBLocation(folder.toString());
        assertEquals(2, loaded.size());
        assertEquals(folder.resolve("0123abcd.0").toString(), loaded.get(s_ca));
        assertEquals(folder.resolve("server.PEM").toString(), loaded.get(s_server));

        // A folder that does not exist fails, and so does a folder where a .0 file cannot be read
        // as a certificate: one broken candidate fails the whole load instead of being skipped.
        assertThrows(DmCertDataBaseException.class,
                () -> Utilities.loadCertificatesFromCertDBLocation(m_dir.resolve("missing").toString()));
        Files.writeString(folder.resolve("deadbeef.0"), "broken");
        assertThrows(DmCertDataBaseException.class, () -> Utilities.loadCertificatesFromCertDBLocation(folder.toString()));
    }

    @Test
    void nameHashAndPemConversionThroughOpenssl() throws Exception
    {
        String pem = TestCertificates.writePem(m_dir.resolve("ca.pem"), s_ca).toString();
        // openssl prints the subject name hash as eight hex digits; adding .0 gives the name that
        // getX509NameHash is expected to return.
        Process openssl = new ProcessBuilder("openssl", "x509", "-hash", "-noout", "-in", pem).start();
        // The output is read to its end before waitFor, so a full pipe cannot stall the process
        // while the test waits on it.
        String expected = new String(openssl.getInputStream().readAllBytes(), StandardCharsets.US_ASCII).trim() + ".0";
        assertEquals(0, openssl.waitFor());
        assertTrue(expected.matches("[0-9a-f]{8}\\.0"), expected);
        assertEquals(expected, Utilities.getX509NameHash(s_ca, pem));
        // Repeats the check with os.name set to SunOS. The old value is restored in finally
        // because system properties are shared by the whole JVM and later tests would see the
        // change.
        String os = System.getProperty("os.name");
        System.setProperty("os.name", "SunOS");
        try
        {
            assertEquals(expected, Utilities.getX509NameHash(s_ca, pem));
        }
        finally
        {
            System.setProperty("os.name", os);
        }

        // A DER file is converted into a PEM file inside the given folder, named from the third
        // argument (here server.pem), which must read back as the same certificate.
        Path der = Files.write(m_dir.resolve("server.cer"), s_server.getEncoded());
        String converted = Utilities.getPemCertFile(m_dir.toString(), der.toString(), "server");
        assertEquals(m_dir + File.separator + "server.pem", converted);
        assertEquals(s_server, Utilities.readCertFromFile(converted));
    }
}
