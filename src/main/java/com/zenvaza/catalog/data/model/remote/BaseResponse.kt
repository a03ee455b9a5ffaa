package com.zenvaza.catalog.data.model.remote

/** The backend's envelope: code 200 carries [data]; any other code carries the error in [msg]. */
data class BaseResponse<T>(val code: Int = 0, val msg: String? = null, val data: T? = null)
