/*
 * Stores and reads the app's cached catalog, banner, dealer, service-center and model data in
 * Realm. One Realm instance is opened when the class is built, and every method runs its work
 * through that instance's synchronous executeTransaction. Each entity type has an add method, a
 * clear method and either a get-all method or a text search. The search methods and some list
 * methods delegate their query to closure classes that write into an AtomicReference. Realm
 * instances are bound to the thread that opened them, so each RealmExec must be used on the thread
 * that constructed it. Returned RealmResults stay tied to that instance.
 */
package air.kdk.indonesia.database

import air.kdk.indonesia.database.realm_object.ObjectBanner
import air.kdk.indonesia.database.realm_object.ObjectCatalog
import air.kdk.indonesia.database.realm_object.ObjectDealer
import air.kdk.indonesia.database.realm_object.ObjectDealerItem
import air.kdk.indonesia.database.realm_object.ObjectModelMade
import air.kdk.indonesia.database.realm_object.ObjectSearchCatalog
import air.kdk.indonesia.database.realm_object.ObjectServiceCenter
import air.kdk.indonesia.database.realm_object.ObjectServiceCenterItem

import android.util.Log

import io.realm.Realm
import io.realm.RealmResults

import java.util.concurrent.atomic.AtomicReference

/**
 * One instance per thread. The add, list and clear methods for the different entities do not
 * depend on each other, except that clearing a type must come before re-adding rows with the same
 * ids.
 */
class RealmExec {

    /**
     * Log tag for the errors caught in the add methods.
     */
    private val mTAG = "SetBud ${javaClass.simpleName}"

    /**
     * Nullable only because it is assigned in init. Every method dereferences it with !!, and
     * nothing here sets it back to null.
     */
    private var mRealm: Realm? = null

    init {
        // Opens the default Realm configuration on the calling thread; later calls must come from
        // this same thread.
        mRealm = Realm.getDefaultInstance()
    }

    /**
     * Copies id, name and src onto a new managed row keyed by the banner's id. Failures are logged
     * and swallowed, so callers get no signal that the insert did not happen.
     */
    fun addBanner(tempObjectData: ObjectBanner) {
        try {
            mRealm!!.executeTransaction(object : Realm.Transaction {
                override fun execute(realm: Realm) {
                    // createObject with a primary key throws if that key already exists. For
                    // example, adding id 5 twice makes the second call throw. Realm then cancels
                    // that transaction, the catch logs it, and the first row is left unchanged.
                    val tempObject: ObjectBanner = realm.createObject(
                        ObjectBanner::class.java,
                        tempObjectData.id
                    )
                    tempObject.name = tempObjectData.name
                    tempObject.src = tempObjectData.src
                }
            })
        } catch (e: Exception) {
            // Logged at debug level only; the exception does not reach the caller.
            Log.d(mTAG, "Error Exception: ${e.localizedMessage}")
        }
    }

    /**
     * Runs findAll inside a write transaction and returns the results after the commit. The list
     * is live, so it reflects later adds and clears made through this Realm.
     */
    fun getBannerList(): RealmResults<ObjectBanner>? {
        var results: RealmResults<ObjectBanner>? = null
        // The block runs synchronously before executeTransaction returns, so results is already
        // assigned when it is read on the next line.
        mRealm!!.executeTransaction(object : Realm.Transaction {
            override fun execute(realm: Realm) {
                results = realm.where(ObjectBanner::class.java).findAll()
            }
        })
        return results
    }

    /**
     * Deletes every banner. Unlike the add methods, this has no try/catch, so any Realm exception
     * propagates to the caller.
     */
    fun clearBanner() {
        mRealm!!.executeTransaction(object : Realm.Transaction {
            override fun execute(realm: Realm) {
                val results: RealmResults<ObjectBanner>? =
                    realm.where(ObjectBanner::class.java).findAll()
                // An empty table yields an empty result, and deleting it is a no-op.
                results?.deleteAllFromRealm()
            }
        })
    }

    /**
     * Same pattern as addBanner. Name, image and subCategory are copied after the row is created
     * with its primary key, because the key cannot be set afterwards.
     */
    fun addCatalog(tempObjectData: ObjectCatalog) {
        try {
            mRealm!!.executeTransaction(object : Realm.Transaction {
                override fun execute(realm: Realm) {
                    val tempObject: ObjectCatalog = realm.createObject(
                        ObjectCatalog::class.java,
                        tempObjectData.id
                    )
                    tempObject.name = tempObjectData.name
                    tempObject.image = tempObjectData.image
                    tempObject.subCategory = tempObjectData.subCategory
                }
            })
        } catch (e: Exception) {
            Log.d(mTAG, "Error Exception: ${e.localizedMessage}")
        }
    }

    /**
     * Returns all catalog rows as live results bound to this instance's thread.
     */
    fun getCatalogList(): RealmResults<ObjectCatalog>? {
        var results: RealmResults<ObjectCatalog>? = null
        mRealm!!.executeTransaction(object : Realm.Transaction {
            override fun execute(realm: Realm) {
                results = realm.where(ObjectCatalog::class.java).findAll()
            }
        })
        return results
    }

    /**
     * Removes all catalog rows in one transaction, so readers never see a partial delete.
     */
    fun clearCatalog() {
        mRealm!!.executeTransaction(object : Realm.Transaction {
            override fun execute(realm: Realm) {
                val results: RealmResults<ObjectCatalog>? =
                    realm.where(ObjectCatalog::class.java).findAll()
                results?.deleteAllFromRealm()
            }
        })
    }

    /**
     * Creates a service-center row by id and copies name and the nested serviceCenter value. A
     * duplicate id is logged, not thrown.
     */
    fun addServiceCenter(tempObjectData: ObjectServiceCenter) {
        try {
            mRealm!!.executeTransaction(object : Realm.Transaction {
                override fun execute(realm: Realm) {
                    val tempObject: ObjectServiceCenter = realm.createObject(
                        ObjectServiceCenter::class.java,
                        tempObjectData.id
                    )
                    tempObject.name = tempObjectData.name
                    tempObject.serviceCenter = tempObjectData.serviceCenter
                }
            })
        } catch (e: Exception) {
            Log.d(mTAG, "Error Exception: ${e.localizedMessage}")
        }
    }

    /**
     * The AtomicReference serves as a holder the closure class can write into. After the
     * synchronous transaction, whatever it stored is returned, or null if it stored nothing.
     */
    fun getServiceCenterList(): RealmResults<ObjectServiceCenter>? {
        val results = AtomicReference<RealmResults<ObjectServiceCenter>?>(null)
        mRealm!!.executeTransaction(RealmExecGetServiceCenterListClosure(results))
        return results.get()
    }

    /**
     * Clears service centers. To refresh with the same ids, call this before the add methods, or
     * each add hits the primary-key conflict and is only logged.
     */
    fun clearServiceCenter() {
        mRealm!!.executeTransaction(object : Realm.Transaction {
            override fun execute(realm: Realm) {
                val results: RealmResults<ObjectServiceCenter>? =
                    realm.where(ObjectServiceCenter::class.java).findAll()
                results?.deleteAllFromRealm()
            }
        })
    }

    /**
     * Service-center item row: name, address and both contact lists are copied onto the new
     * managed object.
     */
    fun addServiceCenterItem(tempObjectData: ObjectServiceCenterItem) {
        try {
            mRealm!!.executeTransaction(object : Realm.Transaction {
                override fun execute(realm: Realm) {
                    val tempObject: ObjectServiceCenterItem = realm.createObject(
                        ObjectServiceCenterItem::class.java,
                        tempObjectData.id
                    )
                    tempObject.name = tempObjectData.name
                    tempObject.address = tempObjectData.address
                    tempObject.phoneList = tempObjectData.phoneList
                    tempObject.faxList = tempObjectData.faxList
                }
            })
        } catch (e: Exception) {
            Log.d(mTAG, "Error Exception: ${e.localizedMessage}")
        }
    }

    /**
     * The search text is handed unchanged to the closure class, which builds the query. This
     * method only runs it in a transaction and returns the stored results.
     */
    fun searchServiceCenterItemList(text: String): RealmResults<ObjectServiceCenterItem>? {
        val results = AtomicReference<RealmResults<ObjectServiceCenterItem>?>(null)
        mRealm!!.executeTransaction(RealmExecSearchServiceCenterItemListClosure(results, text))
        return results.get()
    }

    /**
     * Deletes all service-center items; exceptions propagate.
     */
    fun clearServiceCenterItem() {
        mRealm!!.executeTransaction(object : Realm.Transaction {
            override fun execute(realm: Realm) {
                val results: RealmResults<ObjectServiceCenterItem>? =
                    realm.where(ObjectServiceCenterItem::class.java).findAll()
                results?.deleteAllFromRealm()
            }
        })
    }

    /**
     * Dealer row keyed by id, with the name and the nested dealers value copied across.
     */
    fun addDealer(tempObjectData: ObjectDealer) {
        try {
            mRealm!!.executeTransaction(object : Realm.Transaction {
                override fun execute(realm: Realm) {
                    val tempObject: ObjectDealer = realm.createObject(
                        ObjectDealer::class.java,
                        tempObjectData.id
                    )
                    tempObject.name = tempObjectData.name
                    tempObject.dealers = tempObjectData.dealers
                }
            })
        } catch (e: Exception) {
            Log.d(mTAG, "Error Exception: ${e.localizedMessage}")
        }
    }

    /**
     * Same holder pattern as getServiceCenterList, using the dealer closure class.
     */
    fun getDealerList(): RealmResults<ObjectDealer>? {
        val results = AtomicReference<RealmResults<ObjectDealer>?>(null)
        mRealm!!.executeTransaction(RealmExecGetDealerListClosure(results))
        return results.get()
    }

    /**
     * Removes every dealer row in a single transaction.
     */
    fun clearDealer() {
        mRealm!!.executeTransaction(object : Realm.Transaction {
            override fun execute(realm: Realm) {
                val results: RealmResults<ObjectDealer>? =
                    realm.where(ObjectDealer::class.java).findAll()
                results?.deleteAllFromRealm()
            }
        })
    }

    /**
     * Mirrors addServiceCenterItem field for field, but writes to the dealer item table.
     */
    fun addDealerItem(tempObjectData: ObjectDealerItem) {
        try {
            mRealm!!.executeTransaction(object : Realm.Transaction {
                override fun execute(realm: Realm) {
                    val tempObject: ObjectDealerItem = realm.createObject(
                        ObjectDealerItem::class.java,
                        tempObjectData.id
                    )
                    tempObject.name = tempObjectData.name
                    tempObject.address = tempObjectData.address
                    tempObject.phoneList = tempObjectData.phoneList
                    tempObject.faxList = tempObjectData.faxList
                }
            })
        } catch (e: Exception) {
            Log.d(mTAG, "Error Exception: ${e.localizedMessage}")
        }
    }

    /**
     * Delegates filtering on text to the dealer-item closure and returns what it stored, possibly
     * null.
     */
    fun searchDealerItemList(text: String): RealmResults<ObjectDealerItem>? {
        val results = AtomicReference<RealmResults<ObjectDealerItem>?>(null)
        mRealm!!.executeTransaction(RealmExecSearchDealerItemListClosure(results, text))
        return results.get()
    }

    /**
     * Clears dealer items; call it before re-adding rows with the same ids.
     */
    fun clearDealerItem() {
        mRealm!!.executeTransaction(object : Realm.Transaction {
            override fun execute(realm: Realm) {
                val results: RealmResults<ObjectDealerItem>? =
                    realm.where(ObjectDealerItem::class.java).findAll()
                results?.deleteAllFromRealm()
            }
        })
    }

    /**
     * Stores a model row with model and madeIn under the given id; a conflict is logged.
     */
    fun addModelMade(tempObjectData: ObjectModelMade) {
        try {
            mRealm!!.executeTransaction(object : Realm.Transaction {
                override fun execute(realm: Realm) {
                    val tempObject: ObjectModelMade = realm.createObject(
                        ObjectModelMade::class.java,
                        tempObjectData.id
                    )
                    tempObject.model = tempObjectData.model
                    tempObject.madeIn = tempObjectData.madeIn
                }
            })
        } catch (e: Exception) {
            Log.d(mTAG, "Error Exception: ${e.localizedMessage}")
        }
    }

    /**
     * Text search over model rows, done by the model-made closure inside a transaction.
     */
    fun searchModelMadeList(text: String): RealmResults<ObjectModelMade>? {
        val results = AtomicReference<RealmResults<ObjectModelMade>?>(null)
        mRealm!!.executeTransaction(RealmExecSearchModelMadeListClosure(results, text))
        return results.get()
    }

    /**
     * Deletes every model row; no exception handling here.
     */
    fun clearModelMade() {
        mRealm!!.executeTransaction(object : Realm.Transaction {
            override fun execute(realm: Realm) {
                val results: RealmResults<ObjectModelMade>? =
                    realm.where(ObjectModelMade::class.java).findAll()
                results?.deleteAllFromRealm()
            }
        })
    }

    /**
     * Adds a searchable product entry. It is keyed by id and copies menu, sub-menu, name, image
     * and detail onto the managed row.
     */
    fun addProductDetail(tempObjectData: ObjectSearchCatalog) {
        try {
            mRealm!!.executeTransaction(object : Realm.Transaction {
                override fun execute(realm: Realm) {
                    val tempObject: ObjectSearchCatalog = realm.createObject(
                        ObjectSearchCatalog::class.java,
                        tempObjectData.id
                    )
                    tempObject.menuCatalog = tempObjectData.menuCatalog
                    tempObject.subMenuCatalog = tempObjectData.subMenuCatalog
                    tempObject.name = tempObjectData.name
                    tempObject.image = tempObjectData.image
                    tempObject.productDetail = tempObjectData.productDetail
                }
            })
        } catch (e: Exception) {
            Log.d(mTAG, "Error Exception: ${e.localizedMessage}")
        }
    }

    /**
     * Runs the product search closure with text and returns the results it placed in the holder.
     */
    fun searchProductDetailList(text: String): RealmResults<ObjectSearchCatalog>? {
        val results = AtomicReference<RealmResults<ObjectSearchCatalog>?>(null)
        mRealm!!.executeTransaction(RealmExecSearchProductDetailListClosure(results, text))
        return results.get()
    }

    /**
     * Empties the product search table in one transaction; an empty table is a no-op.
     */
    fun clearProductDetail() {
        mRealm!!.executeTransaction(object : Realm.Transaction {
            override fun execute(realm: Realm) {
                val results: RealmResults<ObjectSearchCatalog>? =
                    realm.where(ObjectSearchCatalog::class.java).findAll()
                results?.deleteAllFromRealm()
            }
        })
    }

}
