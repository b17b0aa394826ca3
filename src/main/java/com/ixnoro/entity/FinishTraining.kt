/*
 * Wraps one trainId string; two instances are equal when their trainIds match.
 */
package com.ixnoro.entity

data class FinishTraining(val trainId: String)
