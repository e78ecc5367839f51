// Stand-in for the shop's API server, with its accounts and products in shop.json.
package shopserver

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID

class ShopServer(port: Int) {
    private val data = Gson().fromJson(File("stubs/shopserver/shop.json").readText(), JsonObject::class.java)
    private val accounts = data["accounts"].asJsonArray.map { it.asJsonObject }.toMutableList()
    private val sessions = HashMap<String?, JsonObject>()
    private val server = HttpServer.create(InetSocketAddress("localhost", port), 0)
    val url get() = "http://localhost:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            val (code, answer) = answer(exchange)
            val body = (if (code == 200) Gson().toJson(answer) else answer.toString()).toByteArray()
            exchange.sendResponseHeaders(code, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun answer(exchange: HttpExchange): Pair<Int, Any> {
        val path = exchange.requestURI.path
        if (path == "/login") {
            val form = exchange.requestBody.reader().readText().split("&").map { URLDecoder.decode(it, "UTF-8").split("=", limit = 2) }
                .associate { it[0] to it.getOrNull(1) }
            val user = accounts.find { it["email"].asString == form["email"] } ?: return 404 to "No account with this email"
            if (user["password"].asString != form["password"]) return 401 to "Wrong password"
            val newToken = UUID.randomUUID().toString()
            sessions[newToken] = user
            val configInfo = mapOf("ip" to exchange.remoteAddress.address.hostAddress)
            return 200 to mapOf("customer" to mapOf("id" to user["id"]), "configInfo" to configInfo, "accessToken" to newToken)
        }
        if (path.startsWith("/product/")) {
            val product = data["products"].asJsonArray.find { it.asJsonObject["id"].asString == path.substring(9) }
            return if (product == null) 404 to "Product not found" else 200 to product
        }
        val account = sessions.remove(exchange.requestHeaders.getFirst("accessToken")) ?: return 401 to "Please sign in first"
        if (path == "/user/delete") {
            accounts.remove(account)
            sessions.values.removeAll { it == account }
        }
        return 200 to account["id"].asString
    }
}
