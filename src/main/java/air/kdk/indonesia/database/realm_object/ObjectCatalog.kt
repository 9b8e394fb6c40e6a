/*
 * Realm model for a catalog entry keyed by a unique id, holding image, required name and
 * subCategory strings.
 */
package air.kdk.indonesia.database.realm_object

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.Required

open class ObjectCatalog : RealmObject() {
    @PrimaryKey
    var id: Int = 0

    var image: String = ""

    @Required
    var name: String = ""

    var subCategory: String = ""
}
