/*
 * Callback for a database result: onSuccess carries the value, and onError carries no detail.
 */
package com.evvotor.serials.data.db

interface DbListener<T> {

    fun onSuccess(result: T)

    fun onError()
}
