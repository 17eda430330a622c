/*
 * Callback pair that receives either one result or a nullable error message.
 */
package com.evvotor.serials.data.firebase

interface ListResultListener<T> {
    fun onSuccess(result: T)
    fun onFailed(error: String?)
}
