/*
 * Stores each key as a text file named after it in the cache dir's ACache folder, overwriting any
 * earlier value.
 */
package com.dalvitro.data.utils

import android.content.Context
import java.io.File

class ACache(private val dir: File) {
    fun put(key: String, value: String) = File(dir, key).writeText(value)

    companion object {
        fun get(context: Context) = ACache(File(context.cacheDir, "ACache").apply { mkdirs() })
    }
}
