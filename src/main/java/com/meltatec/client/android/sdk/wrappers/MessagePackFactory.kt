/*
 * Creates MessagePack buffer packers through an instance, so callers need not use the static
 * MessagePack factory.
 */
package com.meltatec.client.android.sdk.wrappers

import org.msgpack.core.MessageBufferPacker
import org.msgpack.core.MessagePack

internal class MessagePackFactory {
    fun newDefaultBufferPacker(): MessageBufferPacker = MessagePack.newDefaultBufferPacker()
}
