// Stand-in for the host's PKI service: a small working CA on BouncyCastle. It makes one self-signed
// CA, issues host certificates from CSRs for a profile, revokes them and signs the CRL.
package org.fenlario.header.pki;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.util.IPAddress;
import org.bouncycastle.util.encoders.Hex;
import org.fenlario.core.Platform;

public class HostPkiService {
    private static final long DAY = 24L * 3600 * 1000;
    private static final long HOST_CERT_VALIDITY = 365 * DAY;

    private final SecureRandom random = new SecureRandom();
    private final Map<BigInteger, Date> revokedSerials = new ConcurrentHashMap<>();
    private final Set<BigInteger> issuedSerials = ConcurrentHashMap.newKeySet();
    private PkiCaVO ca;
    private KeyPair caKey;
    private X509CertificateHolder caCert;

    public synchronized PkiCaVO ensureGlobalHostCa() throws Exception {
        if (ca == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            caKey = generator.generateKeyPair();
            X500Name subject = new X500Name("CN=Host PKI CA");
            Date now = new Date();
            X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(subject, BigInteger.ONE, now,
                    new Date(now.getTime() + 10 * HOST_CERT_VALIDITY), subject, caKey.getPublic());
            builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
            builder.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign));
            caCert = builder.build(signer(caKey.getPrivate()));
            PkiCaVO vo = new PkiCaVO();
            vo.setUuid(Platform.getUuid());
            vo.setCertChainPem(pem(caCert));
            ca = vo;
        }
        return ca;
    }

    /**
     * Checks the CSR's signature, then issues a certificate for the profile's subject, SANs and roles.
     */
    public synchronized HostCertificateBundle signCsr(String csrPem, HostCertProfile profile) throws Exception {
        ensureGlobalHostCa();
        Object parsed = new PEMParser(new StringReader(csrPem)).readObject();
        if (!(parsed instanceof PKCS10CertificationRequest csr)) {
            throw new IllegalArgumentException("not a PKCS#10 certificate request");
        }
        if (!csr.isSignatureValid(new JcaContentVerifierProviderBuilder().build(csr.getSubjectPublicKeyInfo()))) {
            throw new IllegalArgumentException("the signature of the certificate request is not valid");
        }
        BigInteger serial = new BigInteger(64, random);
        Date notBefore = new Date();
        Date notAfter = new Date(notBefore.getTime() + HOST_CERT_VALIDITY);
        X509v3CertificateBuilder builder = new X509v3CertificateBuilder(caCert.getSubject(), serial, notBefore, notAfter,
                new X500Name(profile.getSubjectDn()), csr.getSubjectPublicKeyInfo());
        builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(false));
        if (!profile.getSubjectAlternativeNames().isEmpty()) {
            builder.addExtension(Extension.subjectAlternativeName, false, generalNames(profile.getSubjectAlternativeNames()));
        }
        builder.addExtension(Extension.extendedKeyUsage, false, new ExtendedKeyUsage(profile.getRoles().stream()
                .map(role -> "client".equals(role) ? KeyPurposeId.id_kp_clientAuth : KeyPurposeId.id_kp_serverAuth)
                .toArray(KeyPurposeId[]::new)));
        X509CertificateHolder cert = builder.build(signer(caKey.getPrivate()));
        issuedSerials.add(serial);

        HostCertificateBundle bundle = new HostCertificateBundle();
        bundle.setCertificatePem(pem(cert));
        bundle.setFingerprint(fingerprint(cert));
        bundle.setSerial(serial.toString(16));
        bundle.setNotBefore(new Timestamp(cert.getNotBefore().getTime()));
        bundle.setNotAfter(new Timestamp(cert.getNotAfter().getTime()));
        return bundle;
    }

    public void revokeHostCert(String serial, String reason) {
        if (StringUtils.isBlank(serial)) {
            throw new IllegalArgumentException("cannot revoke a certificate without a serial");
        }
        BigInteger number = new BigInteger(serial, 16);
        if (!issuedSerials.contains(number)) {
            throw new IllegalArgumentException(String.format("no certificate with serial[%s] was issued by this CA", serial));
        }
        revokedSerials.putIfAbsent(number, new Date());
    }

    /**
     * A CRL signed by the CA that lists every revoked serial.
     */
    public synchronized String refreshCrl() {
        try {
            ensureGlobalHostCa();
            Date now = new Date();
            X509v2CRLBuilder builder = new X509v2CRLBuilder(caCert.getSubject(), now);
            builder.setNextUpdate(new Date(now.getTime() + DAY));
            revokedSerials.forEach((serial, date) -> builder.addCRLEntry(serial, date, CRLReason.unspecified));
            return pem(builder.build(signer(caKey.getPrivate())));
        } catch (Exception e) {
            throw new IllegalStateException("cannot sign the CRL", e);
        }
    }

    public static ContentSigner signer(PrivateKey key) throws OperatorCreationException {
        return new JcaContentSignerBuilder("SHA256withRSA").build(key);
    }

    /**
     * IP literals become IP address names, the rest DNS names.
     */
    public static GeneralNames generalNames(List<String> sans) {
        return new GeneralNames(sans.stream()
                .map(san -> new GeneralName(IPAddress.isValid(san) ? GeneralName.iPAddress : GeneralName.dNSName, san))
                .toArray(GeneralName[]::new));
    }

    /**
     * SHA-256 of the certificate's DER, in hex.
     */
    public static String fingerprint(X509CertificateHolder cert) throws Exception {
        return Hex.toHexString(MessageDigest.getInstance("SHA-256").digest(cert.getEncoded()));
    }

    public static String pem(Object object) throws IOException {
        StringWriter out = new StringWriter();
        try (JcaPEMWriter writer = new JcaPEMWriter(out)) {
            writer.writeObject(object);
        }
        return out.toString();
    }
}
