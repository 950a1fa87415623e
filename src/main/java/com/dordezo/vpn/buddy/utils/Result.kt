package com.dordezo.vpn.buddy.utils

/**
 * Holds a successful value, an error or an exception.
 */
data class Result<out T : Any>(
        val success: T? = null,
        val error: Throwable? = null,
        val exception: Exception? = null
) {

    val isException: Boolean
        get() = exception != null

    val isError: Boolean
        get() = error != null

    /**
     * A value alone is not enough: a Result that also holds an error or exception is not a
     * success.
     */
    val isSuccess: Boolean
        get() = success != null && !isException && !isError

}
