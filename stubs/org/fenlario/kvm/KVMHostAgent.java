// Stand-in for the agent on one hypervisor host, its host PKI paths only: it makes a key pair and a
// CSR, installs a certificate that matches its pending key, reports and drops what it holds.
package org.fenlario.kvm;

import java.io.StringReader;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.ExtensionsGenerator;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.pkcs.PKCS10CertificationRequestBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.fenlario.header.pki.HostPkiAgentCommands;
import org.fenlario.header.pki.HostPkiService;

public class KVMHostAgent {
    private final Map<String, KeyPair> pendingKeys = new ConcurrentHashMap<>();
    private final Map<String, X509CertificateHolder> installed = new ConcurrentHashMap<>();

    public KVMHostAsyncHttpCallReply call(KVMHostAsyncHttpCallMsg msg) throws Exception {
        return new KVMHostAsyncHttpCallReply(switch (msg.getPath()) {
            case "/host/pki/generate-csr" -> generateCsr((HostPkiAgentCommands.GenerateCsrCmd) msg.getCommand());
            case "/host/pki/install" -> install((HostPkiAgentCommands.InstallCmd) msg.getCommand());
            case "/host/pki/status" -> status((HostPkiAgentCommands.StatusCmd) msg.getCommand());
            case "/host/pki/revoke-local" -> revokeLocal((HostPkiAgentCommands.RevokeLocalCmd) msg.getCommand());
            default -> throw new IllegalArgumentException("no such path: " + msg.getPath());
        });
    }

    /**
     * A key algorithm such as "RSA_2048" names the algorithm and the key size.
     */
    HostPkiAgentCommands.GenerateCsrResponse generateCsr(HostPkiAgentCommands.GenerateCsrCmd cmd) throws Exception {
        String[] algorithm = cmd.getKeyAlgorithm().split("_");
        KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm[0]);
        generator.initialize(Integer.parseInt(algorithm[1]));
        KeyPair key = generator.generateKeyPair();
        PKCS10CertificationRequestBuilder builder = new JcaPKCS10CertificationRequestBuilder(new X500Name(cmd.getSubject()), key.getPublic());
        if (!cmd.getSanList().isEmpty()) {
            ExtensionsGenerator extensions = new ExtensionsGenerator();
            extensions.addExtension(Extension.subjectAlternativeName, false, HostPkiService.generalNames(cmd.getSanList()));
            builder.addAttribute(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest, extensions.generate());
        }
        pendingKeys.put(cmd.getUsage(), key);
        HostPkiAgentCommands.GenerateCsrResponse rsp = new HostPkiAgentCommands.GenerateCsrResponse();
        rsp.setCsrPem(HostPkiService.pem(builder.build(HostPkiService.signer(key.getPrivate()))));
        rsp.setAction(cmd.getRoles().get(0));
        return rsp;
    }

    HostPkiAgentCommands.InstallResponse install(HostPkiAgentCommands.InstallCmd cmd) throws Exception {
        HostPkiAgentCommands.InstallResponse rsp = new HostPkiAgentCommands.InstallResponse();
        KeyPair key = pendingKeys.get(cmd.getUsage());
        for (Map.Entry<String, String> e : cmd.getCertPemByRole().entrySet()) {
            X509CertificateHolder cert = (X509CertificateHolder) new PEMParser(new StringReader(e.getValue())).readObject();
            if (key == null || !cert.getSubjectPublicKeyInfo().equals(SubjectPublicKeyInfo.getInstance(key.getPublic().getEncoded()))) {
                rsp.setSuccess(false);
                rsp.setError(String.format("the %s certificate of usage[%s] does not match a pending key", e.getKey(), cmd.getUsage()));
                return rsp;
            }
            if (!HostPkiService.fingerprint(cert).equals(cmd.getExpectedFingerprintByRole().get(e.getKey()))) {
                rsp.setSuccess(false);
                rsp.setError(String.format("the %s certificate of usage[%s] does not have the expected fingerprint", e.getKey(), cmd.getUsage()));
                return rsp;
            }
            installed.put(cmd.getUsage(), cert);
        }
        return rsp;
    }

    HostPkiAgentCommands.StatusResponse status(HostPkiAgentCommands.StatusCmd cmd) {
        X509CertificateHolder cert = installed.get(cmd.getUsage());
        HostPkiAgentCommands.StatusResponse rsp = new HostPkiAgentCommands.StatusResponse();
        rsp.setStatus(cert == null ? "Missing" : cert.getNotAfter().before(new Date()) ? "Expired" : "Active");
        return rsp;
    }

    HostPkiAgentCommands.RevokeLocalResponse revokeLocal(HostPkiAgentCommands.RevokeLocalCmd cmd) {
        installed.remove(cmd.getUsage());
        return new HostPkiAgentCommands.RevokeLocalResponse();
    }
}
