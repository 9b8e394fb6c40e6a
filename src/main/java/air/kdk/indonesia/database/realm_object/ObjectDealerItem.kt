/*
 * Realm model for one dealer entry with address, fax and phone strings, a unique id and a required
 * name used for searching.
 */
package air.kdk.indonesia.database.realm_object

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.Required

open class ObjectDealerItem : RealmObject() {
    var address: String = ""

    var faxList: String = ""

    @PrimaryKey
    var id: Int = 0

    @Required
    var name: String = ""

    var phoneList: String = ""
}
