/*
 * Drives the app's screens under Robolectric against a local ShopServer. Helpers open activities,
 * click only views that are shown, and reduce each started intent to a short page string. Because
 * requests run on io threads and answers return through the main looper, the tests poll instead of
 * asserting at once. The tests cover settings navigation, sign-in, sign-out and deletion, error
 * reporting, cookies and the product page.
 */
package com.dalvitro.dalvitro.view.activity

import android.app.*
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.os.Looper
import android.view.*
import android.webkit.WebView
import android.widget.*
import com.chquedoll.domain.entity.Session
import com.dalvitro.dalvitro.R
import com.dalvitro.dalvitro.view.BaseApplication
import com.dalvitro.data.net.CookiesManager
import io.reactivex.Observable
import java.io.File
import okhttp3.Request
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import shopserver.ShopServer

@RunWith(RobolectricTestRunner::class)
class ShopAppTest {
    /**
     * Port 0 lets the system pick a free port, and url reads the bound one. The property is set
     * before any screen touches the lazily built component, which reads api.url once.
     */
    private val server = ShopServer(0).also { System.setProperty("api.url", it.url) }
    private val app get() = RuntimeEnvironment.getApplication() as BaseApplication
    private val session get() = BaseApplication.mSession

    @After
    fun stopServer() = server.stop()

    private fun waitUntil(done: () -> Boolean) {
        // Polls up to 1000 times, 10 ms apart, for about 10 s in all. It idles the main looper on
        // each round so answers posted there are delivered.
        repeat(1000) { if (done()) return; Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }
        fail("timed out")
    }

    private fun <T : Activity> open(type: Class<T>, intent: Intent? = null) = Robolectric.buildActivity(type, intent).setup().get()
    /**
     * Clicking a hidden or missing view fails with a null-pointer error instead of clicking
     * unseen.
     */
    private fun Activity.click(id: Int) = findViewById<View>(id)!!.takeIf { it.isShown }!!.performClick()
    /**
     * Each call takes the intent started by this click, and a click that starts nothing fails on
     * the null.
     */
    private fun Activity.opens(id: Int): Intent = click(id).let { shadowOf(this).nextStartedActivity }
    private fun Activity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()
    private fun Activity.shows(id: Int) = findViewById<View>(id)!!.isShown
    /**
     * substring(15) strips ".view.activity." from the short class name, and the removeSuffix call
     * drops absent title and url. For example, a bare intent for LoginActivity gives
     * "LoginActivity", while a web page gives "WebActivity <title> <url>". An intent with no
     * component starts with "null null".
     */
    private val Intent.page get() = "${component?.shortClassName?.substring(15)} ${getStringExtra("title")} ${data ?: getStringExtra("url")}".removeSuffix(" null null")
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * Counts the log lines under the Analytics tag that the analytics stub writes for each
     * recorded event.
     */
    private fun recorded(event: String) = ShadowLog.getLogsForTag("Analytics").count { it.msg.startsWith(event) }
    /**
     * Works because the AlertDialog stub builds framework dialogs, which ShadowAlertDialog tracks.
     */
    private fun answerYes() = ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick()
    /**
     * Makes hasLogin() true without a server round trip. No token is set, so the server still
     * refuses account requests with "Please sign in first".
     */
    private fun customerOnSession() = session.run { customer = Session.Customer(); configInfo = Session.ConfigInfo() }
    private fun password() = File(app.cacheDir, "ACache/password").readText()

    private fun signIn(password: String) = open(LoginActivity::class.java).apply {
        findViewById<EditText>(R.id.et_email)!!.setText("ann@example.com")
        findViewById<EditText>(R.id.et_password)!!.setText(password)
        click(R.id.btn_login)
    }

    /**
     * Waits for the screen to finish, which LoginActivity does only on success.
     */
    private fun signedIn() = signIn("ann-secret").let { waitUntil { it.isFinishing } }

    /**
     * Uses the app's own client so the interceptors and cookie jar apply. The network request
     * shows the headers as sent, including Cookie. Product p1 is used because any non-success
     * answer would throw in the status check.
     */
    private fun nextRequestHeaders() = app.applicationComponent.client.newCall(Request.Builder().url(server.url + "product/p1").build())
        .execute().use { it.networkResponse()!!.request().headers() }

    private fun product(id: String) = open(ProductActivity::class.java, Intent(app, ProductActivity::class.java).putExtra("productId", id))
    private fun settings() = open(SettingActivity::class.java)

    @Test
    fun launcherShowsSettings() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val screen = open(Class.forName(launch.component!!.className).asSubclass(Activity::class.java), launch)
        println(screen.text(R.id.tv_title))
        screen.window.decorView.touchables.forEach { println("  " + (it as TextView).text) }
        // No one is signed in, so the sign-out and delete rows must be hidden.
        assertEquals(listOf("Settings", false, false), listOf(screen.text(R.id.tv_title), screen.shows(R.id.rl_sign_out), screen.shows(R.id.rl_delect_user)))
    }

    @Test
    fun settingsRowsOpenTheirScreensAndBackCloses() {
        val settings = settings()
        // While signed out, this row opens the sign-in screen instead of its own.
        val signedOut = settings.opens(R.id.rl_suggestion).page
        customerOnSession()
        val help = settings.opens(R.id.rl_contact_support)
        assertEquals(listOf("LoginActivity", "SuggestionActivity", "NotificationSettingActivity", "CurrencyChangeActivity"),
            listOf(signedOut, settings.opens(R.id.rl_suggestion).page, settings.opens(R.id.rl_notification).page, settings.opens(R.id.rl_change_currency).page))
        settings.click(R.id.ib_back)
        // Robolectric records started activities without launching them, so the captured intent is
        // opened by hand.
        val page = open(WebActivity::class.java, help)
        page.click(R.id.ib_back)
        // The WebView is read back by index because setScreen appends it after the layout's own
        // children.
        val web = page.findViewById<ViewGroup>(R.id.title_bar)!!.getChildAt(2) as WebView
        assertEquals("true Contact Support https://www.shop-site.example/i/e-help true",
            "${settings.isFinishing} ${page.text(R.id.tv_title)} ${shadowOf(web).lastLoadedUrl} ${page.isFinishing}")
    }

    @Test
    fun clearCacheEmptiesGlidesDiskCache() {
        val settings = settings()
        // Puts a file in the image disk-cache folder so its removal can be observed.
        val cached = File(settings.cacheDir, "image_manager_disk_cache/x").apply { parentFile!!.mkdirs(); writeText("x") }
        settings.click(R.id.rl_clear_cache)
        assertEquals("Cache has been cleared!", toast())
        // The toast comes at once, but the file is polled because it may vanish later.
        waitUntil { !cached.exists() }
    }

    @Test
    fun rateAppOpensTheStoreAndRecordsIt() {
        customerOnSession()
        // The store intent has no component and no title, which is why the page string starts with
        // "null null".
        assertEquals("null null market://details?id=com.dalvitro.dalvitro", settings().opens(R.id.rl_rate_app).page)
        assertEquals(1, recorded("rate_app"))
    }

    @Test
    fun policyRowsOpenTheirPagesAndRecordTheClicks() {
        customerOnSession()
        val settings = settings()
        val rows = settings.findViewById<View>(R.id.rl_faq)!!.parent as ViewGroup
        val faq = rows.indexOfChild(settings.findViewById(R.id.rl_faq))
        // Takes the 14 rows that follow the FAQ row in the same parent and pairs the page each
        // opens with the row's text.
        val pages = (faq until faq + 14).map { rows.getChildAt(it) as TextView }.map { settings.opens(it.id).page to it.text }
        // toSet merges identical pairs, so two rows opening the same titled page would count only
        // once.
        assertEquals(14, pages.filter { (page, row) -> page.startsWith("WebActivity $row https://www.shop-site.example/") }.toSet().size)
        assertEquals(14, recorded("policy_click"))
    }

    @Test
    fun supportOpensItsPagesAndBackCloses() {
        val support = open(SupportActivity::class.java)
        assertEquals(listOf("Support", "WebActivity FAQ https://www.shop-site.example/fs/faq", "ContactActivity"),
            listOf(support.text(R.id.tv_title), support.opens(R.id.rl_faq).page, support.opens(R.id.rl_contact_us).page))
        support.click(R.id.ib_back)
        assertTrue(support.isFinishing)
    }

    @Test
    fun signInKeepsTheAccountForLaterRequestsAndRefusesWrongOnes() {
        // An empty password is refused before any request is sent.
        signIn("")
        assertEquals("Please enter your email and password", toast())
        // The server answers 401, which reaches the toast through ApiException.
        signIn("wrong")
        waitUntil { toast() == "Wrong password" }
        signedIn()
        // The id and IP come from the server's login answer. The userId header shows the id
        // reached the interceptor.
        assertEquals("1001 127.0.0.1 ann-secret 1001", "${session.customer.id} ${session.configInfo.ip} ${password()} ${nextRequestHeaders()["userId"]}")
    }

    @Test
    fun signOutClearsTheAccountEverywhere() {
        signedIn()
        val settings = settings()
        settings.click(R.id.rl_sign_out)
        answerYes()
        // Waits for the progress indicator first, proving the request path ran.
        waitUntil { ShadowDialog.getLatestDialog() is ProgressDialog }
        waitUntil { settings.isFinishing }
        // An empty cached password and a missing accessToken header show that sign-out overwrote
        // the cache and reset the interceptor's token.
        assertEquals(listOf(false, false, "Sign Out Success!", "", null),
            listOf(session.hasLogin(), settings.shows(R.id.rl_delect_user), toast(), password(), nextRequestHeaders()["accessToken"]))
    }

    @Test
    fun signOutShowsServerAndNetworkErrors() {
        customerOnSession()
        // The first round has no token, so the server refuses it. After the server stops, the same
        // click fails at the connection and is reported as a network error.
        for (error in listOf("Please sign in first", "Network unavailable")) {
            settings().click(R.id.rl_sign_out)
            answerYes()
            // Waits for both the toast and the dismissed indicator, so each error path must also
            // hide the indicator.
            waitUntil { toast() == error && !ShadowDialog.getLatestDialog().isShowing }
            server.stop()
        }
    }

    @Test
    fun deletedAccountIsSignedOutAndCanNoLongerSignIn() {
        signedIn()
        val settings = settings()
        settings.click(R.id.rl_delect_user)
        answerYes()
        waitUntil { settings.isFinishing && !session.hasLogin() }
        // The server has removed the account, so the correct password now gets a 404.
        signIn("ann-secret")
        waitUntil { toast() == "No account with this email" }
    }

    @Test
    fun suidBecomesTheCookieOfLaterRequests() {
        val settings = settings()
        // Feeds a canned answer instead of a server call, to show the subscriber stores it as the
        // cookie.
        settings.execute(settings.GetSuidSubscriber(), Observable.just<Any?>("suid=abc"))
        waitUntil { CookiesManager.Cookies == "suid=abc" }
        assertEquals("suid=abc", nextRequestHeaders()["Cookie"])
    }

    @Test
    fun productHeadOpensInstalmentsAndPolicyPages() {
        // An unknown id gets a 404, which is toasted.
        product("nope")
        waitUntil { toast() == "Product not found" }
        val page = product("p1")
        // The head row exists only after the answer arrives and the adapter reports one row.
        waitUntil { page.findViewById<View>(R.id.tv_shipping) != null }
        page.click(R.id.tv_instalments)
        // The instalments link opens a dialog whose only content is the WebView. The expected
        // total, 19.50, is the product's lowest variant price.
        val web = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as WebView
        assertEquals(listOf("https://www.app.example/instalments?total=19.50",
            "WebActivity Return Policy https://www.app.example/policy/return-policy?isApp=1",
            "WebActivity Shipping Information https://www.app.example/fs/shipping-policy"),
            listOf(shadowOf(web).lastLoadedUrl, page.opens(R.id.tv_return_policy).page, page.opens(R.id.tv_shipping).page))
    }
}
