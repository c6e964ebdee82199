/*
 * Copies the platform's network interfaces into a list, wrapping each java.net.NetworkInterface in
 * the package's own NetworkInterface type.
 */
package com.meltatec.client.android.sdk.wrappers

import java.net.SocketException
import java.util.LinkedList

/**
 * Factory class. Gets the [Collection] of [NetworkInterface]
 */
internal class NetworkInterfaceFactory {
    @Throws(SocketException::class)
    fun getNetworkInterfaces(): LinkedList<NetworkInterface> {
        val interfaceList = LinkedList<NetworkInterface>()
        // The enumeration is walked once and fully drained here; a SocketException from the
        // platform call propagates to the caller.
        val interfaces = java.net.NetworkInterface.getNetworkInterfaces()

        while (interfaces.hasMoreElements()) {
            interfaceList.add(NetworkInterface(interfaces.nextElement()))
        }

        return interfaceList
    }
}
