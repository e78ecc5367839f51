/*
 * Ignores every cookie a response sets, so requests send only what Cookies holds, parsed against
 * the request URL.
 */
package com.dalvitro.data.net

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/** Each API request carries the cookie in [Cookies]. */
object CookiesManager : CookieJar {
    var Cookies = ""

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {}

    /**
     * A string that does not parse sends no cookie, while "suid=abc" goes out as the header
     * "Cookie: suid=abc".
     */
    override fun loadForRequest(url: HttpUrl): List<Cookie> = listOfNotNull(Cookie.parse(url, Cookies))
}
