// Stand-in for the host's commands and responses of the host PKI paths of a hypervisor host's agent.
package org.fenlario.header.pki;

import java.util.List;
import java.util.Map;

public class HostPkiAgentCommands {
    public static class AgentResponse {
        private boolean success = true;
        private String error;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }
    }

    public static class GenerateCsrCmd {
        private String usage;
        private String subject;
        private List<String> sanList;
        private String keyAlgorithm;
        private List<String> roles;

        public String getUsage() {
            return usage;
        }

        public void setUsage(String usage) {
            this.usage = usage;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public List<String> getSanList() {
            return sanList;
        }

        public void setSanList(List<String> sanList) {
            this.sanList = sanList;
        }

        public String getKeyAlgorithm() {
            return keyAlgorithm;
        }

        public void setKeyAlgorithm(String keyAlgorithm) {
            this.keyAlgorithm = keyAlgorithm;
        }

        public List<String> getRoles() {
            return roles;
        }

        public void setRoles(List<String> roles) {
            this.roles = roles;
        }
    }

    public static class GenerateCsrResponse extends AgentResponse {
        private String csrPem;
        private String action;
        private Map<String, String> csrPemByRole;

        public String getCsrPem() {
            return csrPem;
        }

        public void setCsrPem(String csrPem) {
            this.csrPem = csrPem;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public Map<String, String> getCsrPemByRole() {
            return csrPemByRole;
        }
    }

    public static class InstallCmd {
        private String usage;
        private Map<String, String> certPemByRole;
        private String caChainPem;
        private String crlPem;
        private Map<String, String> expectedFingerprintByRole;

        public String getUsage() {
            return usage;
        }

        public void setUsage(String usage) {
            this.usage = usage;
        }

        public Map<String, String> getCertPemByRole() {
            return certPemByRole;
        }

        public void setCertPemByRole(Map<String, String> certPemByRole) {
            this.certPemByRole = certPemByRole;
        }

        public void setCaChainPem(String caChainPem) {
            this.caChainPem = caChainPem;
        }

        public void setCrlPem(String crlPem) {
            this.crlPem = crlPem;
        }

        public Map<String, String> getExpectedFingerprintByRole() {
            return expectedFingerprintByRole;
        }

        public void setExpectedFingerprintByRole(Map<String, String> expectedFingerprintByRole) {
            this.expectedFingerprintByRole = expectedFingerprintByRole;
        }
    }

    public static class InstallResponse extends AgentResponse {    }

    public static class StatusCmd {
        private String usage;

        public String getUsage() {
            return usage;
        }

        public void setUsage(String usage) {
            this.usage = usage;
        }
    }

    public static class StatusResponse extends AgentResponse {
        private String status;
        private boolean ready;
        private String fingerprint;
        private List<String> sanList;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public boolean isReady() {
            return ready;
        }

        public String getFingerprint() {
            return fingerprint;
        }

        public List<String> getSanList() {
            return sanList;
        }
    }

    public static class RevokeLocalCmd {
        private String usage;

        public String getUsage() {
            return usage;
        }

        public void setUsage(String usage) {
            this.usage = usage;
        }
    }

    public static class RevokeLocalResponse extends AgentResponse {    }
}
