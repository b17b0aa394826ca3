package com.ixnoro.api.model.home.teach

/**
 * Implementers report type 1 unless they override getType.
 */
interface PrivateTeachDetailPMEntity {
    fun getType():Int{
        return 1
    }
}
