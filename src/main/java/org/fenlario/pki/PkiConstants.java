/*
 * Holds the bus id that PkiService returns from getId.
 */
package org.fenlario.pki;

public interface PkiConstants {
    /**
     * The bus id of the service that issues and installs host certificates.
     */
    String SERVICE_ID = "pki";
}
