package com.zenvaza.catalog.common.utils

import android.os.Handler

/**
 * Returns the lazily built main-thread Handler held in mainHandler.
 */
fun getMainHandler(): Handler = mainHandler
