/*
 * Stand-in for Realm 4.x (not served; the Realm that is served carries native code built for phones,
 * which does not load on the JVM). Only the members that the app calls. Objects are kept per class in
 * memory and, when a transaction ends, written as JSON to default.realm under the app's files folder;
 * init reads them back, so the rows survive a restart. A transaction that throws is rolled back to the
 * last written state.
 */
package io.realm

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.realm.annotations.PrimaryKey
import java.io.File

class Realm private constructor(private val file: File) {

    private val gson = Gson()
    private val tables = mutableMapOf<Class<*>, MutableList<RealmObject>>()

    interface Transaction {
        fun execute(realm: Realm)
    }

    fun executeTransaction(transaction: Transaction) {
        try {
            transaction.execute(this)
        } catch (e: RuntimeException) {
            load()
            throw e
        }
        save()
    }

    fun <E : RealmObject> where(clazz: Class<E>): RealmQuery<E> = RealmQuery(this, clazz)

    fun <E : RealmObject> createObject(clazz: Class<E>, primaryKeyValue: Any?): E {
        val key = clazz.declaredFields.first { it.isAnnotationPresent(PrimaryKey::class.java) }
        key.isAccessible = true
        val rows = table(clazz)
        if (rows.any { key.get(it) == primaryKeyValue }) {
            throw IllegalArgumentException("Primary key value already exists: $primaryKeyValue")
        }
        val row = clazz.newInstance()
        key.set(row, primaryKeyValue)
        rows.add(row)
        return row
    }

    @Suppress("UNCHECKED_CAST")
    internal fun <E : RealmObject> table(clazz: Class<E>): MutableList<E> =
        tables.getOrPut(clazz) { mutableListOf() } as MutableList<E>

    private fun save() {
        val json = JsonObject()
        tables.forEach { (clazz, rows) -> json.add(clazz.name, gson.toJsonTree(rows)) }
        file.writeText(json.toString())
    }

    private fun load() {
        tables.clear()
        if (!file.exists()) return
        val json = gson.fromJson(file.readText(), JsonObject::class.java)
        for ((name, rows) in json.entrySet()) {
            val clazz = Class.forName(name)
            tables[clazz] = rows.asJsonArray.map { gson.fromJson(it, clazz) as RealmObject }.toMutableList()
        }
    }

    companion object {
        private var defaultInstance: Realm? = null

        fun init(context: Context) {
            defaultInstance = Realm(File(context.filesDir, "default.realm")).apply { load() }
        }

        fun getDefaultInstance(): Realm =
            defaultInstance ?: throw IllegalStateException("Call Realm.init(Context) before getDefaultInstance()")
    }
}
