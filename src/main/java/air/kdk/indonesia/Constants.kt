/*
 * Gathers the compile-time keys and integer codes used across the app, so that code putting an
 * intent extra or a stored value and code reading it use the same literal. The keys cover menu
 * choices, version entries, product detail and search or options screens.
 */
package air.kdk.indonesia

object Constants {
    const val NAME = "NAME"
    const val PRODUCT_DETAIL = "PRODUCT_DETAIL"
    const val TAG: String = "SetBud"

    // Menu dan Sub Menu
    const val SUB_MENU_CATALOG: String = "SUB_MENU_CATALOG"
    const val SUB_MENU_DEALER: String = "SUB_MENU_DEALER"
    const val SUB_MENU_SERVICE_CENTER: String = "SUB_MENU_SERVICE_CENTER"

    // Versions: Banner, Catalog, Dealer, Service Center, Specification
    const val VERSION_BANNER: String = "VERSION_BANNER"
    const val VERSION_CATALOG: String = "VERSION_CATALOG"
    const val VERSION_DEALER: String = "VERSION_DEALER"
    const val VERSION_SERVICE_CENTER: String = "VERSION_SERVICE_CENTER"
    const val VERSION_SPECIFICATION: String = "VERSION_SPECIFICATION"

    // RESPONSE PRODUCT DETAIL
    const val RESULT_SPECIFICATION = "RESULT_SPECIFICATION"

    // Searching
    const val SEARCH_TYPE = "SEARCH_TYPE"

    // Options Rooms
    const val RESULT_CODE_OPTIONS_ROOM_INDEX: Int = 100
    const val RESULT_CODE_OPTIONS_ROOM_TYPE: Int = 101
    const val RESULT_CODE_OPTIONS_MODEL_MADE: Int = 102
    /**
     * This holds the same string as SEARCH_TYPE, so an extra put under either name is read back
     * under the other.
     */
    const val OPTIONS_TYPE: String = "SEARCH_TYPE"

    const val VERSION_MODEL_MADE: String = "VERSION_MODEL_MADE"
}
