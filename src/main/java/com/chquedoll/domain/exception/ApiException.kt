package com.chquedoll.domain.exception

/** A server's answer that is not a success: its code and message. */
class ApiException(val code: Int, val result: String?) : RuntimeException(result)
