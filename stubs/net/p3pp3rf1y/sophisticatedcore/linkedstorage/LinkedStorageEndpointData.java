/*
 * Stand-in for Sophisticated Core's LinkedStorageEndpointData (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * The value of a stack's linked-storage component: the id of the storage it links to. Not the real class.
 */
package net.p3pp3rf1y.sophisticatedcore.linkedstorage;

import java.util.UUID;

/** Links a stack to a storage endpoint by id. */
public record LinkedStorageEndpointData(UUID endpointId) {
}
