package com.zenvaza.catalog.common.utils

import android.os.Handler
import android.os.Looper

/** The main thread's handler. */
val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
