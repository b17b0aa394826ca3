package com.ixnoro.entity

/**
 * Marks an Int that holds a coach type (HHCCoachInfo.status).
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
annotation class HHCTrainerType
