package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the update server that PingServerAction and the Updates screen talk to: a small
 * HTTP server on 127.0.0.1 (a free port) answering from the request's own values.
 * - `/api/panicbutton/ping.php?install_id=…&app_version=…&device_model=…&android_version=…`
 *   records the (decoded) query parameters in [pings] and answers "ok";
 * - `/api/panicbutton/update.php?app_version=V` answers [downloadUrl] when [newestVersion] is
 *   above V (dot-separated numbers), else an empty body.
 */
class UpdateServer(private val newestVersion: String, private val downloadUrl: String) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val recordedPings = CopyOnWriteArrayList<Map<String, String>>()

    /** The query parameters of every ping, oldest first. */
    val pings: List<Map<String, String>> get() = recordedPings.toList()

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    fun start(): UpdateServer {
        server.createContext("/api/panicbutton/ping.php") { exchange ->
            recordedPings += queryOf(exchange)
            answer(exchange, 200, "ok")
        }
        server.createContext("/api/panicbutton/update.php") { exchange ->
            val current = queryOf(exchange)["app_version"].orEmpty()
            answer(exchange, 200, if (isNewer(newestVersion, current)) downloadUrl else "")
        }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun queryOf(exchange: HttpExchange): Map<String, String> =
        exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate { pair ->
            val (key, value) = (pair.split('=', limit = 2) + "").take(2)
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }

    private fun answer(exchange: HttpExchange, status: Int, body: String) {
        val bytes = body.toByteArray()
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun isNewer(candidate: String, current: String): Boolean {
        val a = candidate.split('.').map { it.trim().toIntOrNull() ?: 0 }
        val b = current.split('.').map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, b.size)) {
            val diff = a.getOrElse(i) { 0 } - b.getOrElse(i) { 0 }
            if (diff != 0) return diff > 0
        }
        return false
    }
}
