/*
 * Status of service at a location: active, pending connect or disconnect, or inactive.
 */
package coop.nisc.android.core.pojo.servicelocation

enum class ServiceStatus {
    ACTIVE,
    PENDING_CONNECT,
    PENDING_DISCONNECT,
    INACTIVE
}
