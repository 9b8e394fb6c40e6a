/* Stand-in for Realm's RealmResults (see Realm.kt): the rows a query found. */
package io.realm

class RealmResults<E : RealmObject>(private val realm: Realm, private val rows: List<E>) : AbstractList<E>() {

    override val size: Int
        get() = rows.size

    override fun get(index: Int): E = rows[index]

    fun deleteAllFromRealm(): Boolean {
        rows.groupBy { it.javaClass }.forEach { (clazz, found) -> realm.table(clazz).removeAll(found) }
        return rows.isNotEmpty()
    }
}
