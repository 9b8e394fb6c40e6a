/* Stand-in for Realm's RealmQuery (see Realm.kt): filters a class's rows by field, then sorts them. */
package io.realm

class RealmQuery<E : RealmObject>(private val realm: Realm, private val clazz: Class<E>) {

    private val conditions = mutableListOf<(E) -> Boolean>()

    fun contains(fieldName: String, value: String, casing: Case): RealmQuery<E> {
        val ignoreCase = casing == Case.INSENSITIVE
        conditions.add { row -> valueOf(row, fieldName).toString().contains(value, ignoreCase) }
        return this
    }

    /**
     * The rows are filtered once, when findAll is called, so later writes don't show in them,
     * unlike Realm's live results.
     */
    fun findAll(): RealmResults<E> = RealmResults(realm, realm.table(clazz).filter { row -> conditions.all { it(row) } })

    @Suppress("UNCHECKED_CAST")
    fun findAllSorted(fieldName: String, sortOrder: Sort): RealmResults<E> {
        val ascending = findAll().sortedWith(compareBy { valueOf(it, fieldName) as Comparable<Any>? })
        return RealmResults(realm, if (sortOrder == Sort.ASCENDING) ascending else ascending.reversed())
    }

    private fun valueOf(row: E, fieldName: String): Any? {
        val field = clazz.getDeclaredField(fieldName)
        field.isAccessible = true
        return field.get(row)
    }
}
