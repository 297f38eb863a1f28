package com.jy.gogogo.net

class ApiException : RuntimeException {
    var mErrorCode: Int? = null

    constructor(code: Int, errormessage: String) : super(errormessage) {

        mErrorCode = code
    }

    /**
     * Leaves mErrorCode null, so isTokenExpired() returns false; the message is carried as the
     * cause.
     */
    constructor(message: String) : super(Throwable(message)) {
    }

    fun isTokenExpired(): Boolean {
        return mErrorCode == 1001
    }

}
