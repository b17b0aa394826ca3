/*
 * Wraps a list of SaveAdvData records into one value object.
 */
package com.ixnoro.api.model

import com.ixnoro.api.model.advertisement.SaveAdvData

data class SaveAdvInfo(val appAdvertInfoList : List<SaveAdvData>)
