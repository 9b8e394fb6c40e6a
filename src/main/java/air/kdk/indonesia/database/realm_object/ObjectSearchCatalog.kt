/*
 * Realm model for searchable catalog records; searches match and sort on name, while menuCatalog
 * is the only field marked required.
 */
package air.kdk.indonesia.database.realm_object

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.Required

open class ObjectSearchCatalog : RealmObject() {
    @PrimaryKey
    var id: Int = 0

    var image: String = ""

    @Required
    var menuCatalog: String = ""

    var name: String = ""

    var productDetail: String = ""

    var subMenuCatalog: String = ""
}
