/*
 * Creates a new CoachCertificateAdapter with no arguments on every invoke.
 */
package com.ixnoro.module

import com.ixnoro.adapter.CoachCertificateAdapter

internal object CoachDetailActivityPicAdapterFactory : () -> CoachCertificateAdapter {
    override fun invoke(): CoachCertificateAdapter = CoachCertificateAdapter()
}
