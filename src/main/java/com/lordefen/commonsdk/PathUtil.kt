package com.lordefen.commonsdk

import java.io.File

object PathUtil {

    /**
     * The app's private files folder. Callers append file names to its path text directly.
     */
    fun getFilePath(): File {
        // Needs CommonApplication.onCreate to have run; before that the context is null and this
        // throws.
        return CommonApplication.getContext().filesDir
    }
}
