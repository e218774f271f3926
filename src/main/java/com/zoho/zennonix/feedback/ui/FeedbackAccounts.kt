package com.zoho.zennonix.feedback.ui

import app.di.ZennonixCore
import java.io.File
import java.io.InputStream

/** The e-mail the app signed the user in with (ZennonixUser.setUser), offered as the reply address. */
internal fun loadAccountEmail(): String? = ZennonixCore.userManager.getCurrentUser()?.userId

/** Copies the picked file into this one through the given buffer, then closes the stream. */
internal fun File.copyStream(stream: InputStream, buffer: ByteArray) {
    stream.use { input ->
        outputStream().use { output ->
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                output.write(buffer, 0, read)
            }
        }
    }
}
