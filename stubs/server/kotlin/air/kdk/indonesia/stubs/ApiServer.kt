/*
 * Stand-in for the app's API server (it can't be had): an HTTP server on loopback that serves
 * api-data.json beside it in the shapes SplashScreenActivity reads, and takes the warranty post.
 * A GET replies "success" with the data when the client's version is older than the data's, else
 * "failed" with a message. The POST verifies the HS256 JWT with the key the app signs with, requires
 * each field the app sends, keeps the registration (one for each registration number) and replies
 * "success", or "failed" with messages naming what is wrong. ApiURL.BASE_URL is pointed at it
 * through the api.base.url system property.
 */
package air.kdk.indonesia.stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import io.jsonwebtoken.Jwts
import java.net.InetAddress
import java.net.InetSocketAddress

class ApiServer(port: Int = 0) {

    private val gson = Gson()
    private val data: JsonObject = gson.fromJson(
        javaClass.getResourceAsStream("/api-data.json")!!.reader().readText(), JsonObject::class.java)
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    /** The warranty registrations taken, each the claims of one payload. */
    val registrations = mutableListOf<Map<String, Any?>>()

    val baseUrl: String
        get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/api/v2/warranty/") { exchange -> reply(exchange, registerWarranty(exchange)) }
        server.createContext("/api/v2/") { exchange -> reply(exchange, getData(exchange)) }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun getData(exchange: HttpExchange): JsonObject {
        val name = exchange.requestURI.path.removePrefix("/api/v2/")
        val table = data.getAsJsonObject(name) ?: return status(404, "failed", "Tidak ditemukan: $name")
        val version = table.get("version").asInt
        val clientVersion = exchange.requestURI.query.orEmpty().split("&")
            .firstOrNull { it.startsWith("version=") }?.removePrefix("version=")?.toIntOrNull() ?: 0
        if (clientVersion >= version) return status(200, "failed", "Data sudah versi terbaru.", version)
        return status(200, "success", "", version).apply { add("results", table.get("results")) }
    }

    private fun registerWarranty(exchange: HttpExchange): JsonObject {
        val body = gson.fromJson(exchange.requestBody.reader().readText(), JsonObject::class.java)
        val claims = try {
            Jwts.parser().setSigningKey(SIGNING_KEY).parseClaimsJws(body.get("payload").asString).body
        } catch (e: Exception) {
            return status(200, "failed", "Payload tidak valid.")
        }
        val missing = FIELDS.filter { claims[it] == null } + REQUIRED.filter { (claims[it] as? String).isNullOrEmpty() }
        if (missing.isNotEmpty()) return status(200, "failed", "Kolom harus di isi: ${missing.distinct().joinToString()}")
        synchronized(registrations) {
            if (registrations.any { it["reg_number"] == claims["reg_number"] }) {
                return status(200, "failed", "Nomor registrasi sudah terdaftar: ${claims["reg_number"]}")
            }
            registrations.add(HashMap(claims))
        }
        return status(200, "success", "Data sudah berhasil terkirim.")
    }

    private fun status(code: Int, status: String, messages: String, version: Int = 0) = JsonObject().apply {
        addProperty("code", code)
        addProperty("status", status)
        addProperty("version", version)
        addProperty("messages", messages)
    }

    private fun reply(exchange: HttpExchange, response: JsonObject) {
        val bytes = response.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(response.get("code").asInt, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        /** The key WarrantyRegistrationFragment signs with. */
        const val SIGNING_KEY = "JWT_SIGNING_KEY_PLACEHOLDER"

        /** Every field the app sends. */
        val FIELDS = listOf("kd_number", "name", "address", "phone", "store_name", "store_address", "item_type",
            "item_model", "serial_number", "reg_number", "buying_date", "city")

        /** The fields that the app's form requires to be filled. */
        val REQUIRED = listOf("kd_number", "name", "address", "phone", "store_name", "store_address",
            "item_model", "reg_number", "buying_date", "city")
    }
}
