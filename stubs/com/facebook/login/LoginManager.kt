// Stand-in for the Facebook login SDK, a sign-in service: logging out only logs.
package com.facebook.login

import android.util.Log

object LoginManager {
    fun getInstance() = this

    /**
     * Only writes a log line, whereas the real logOut clears the stored access token and profile.
     */
    fun logOut() = Log.i("LoginManager", "logOut")
}
