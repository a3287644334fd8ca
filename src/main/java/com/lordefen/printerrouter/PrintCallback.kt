package com.lordefen.printerrouter

/**
 * Receives the outcome of a print job, with the callbackId passed to PrinterService.print.
 */
interface PrintCallback {
    fun onSuccess(callbackId: String)

    /**
     * Not called when print returns false; the caller handles that case itself.
     */
    fun onFailed(callbackId: String)
}
