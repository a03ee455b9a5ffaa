/*
 * Helpers for repositories: one runs a request on the IO dispatcher, and one unwraps the backend's
 * envelope and throws ApiException on any failure.
 */
package com.zenvaza.catalog.common.base

import com.zenvaza.catalog.data.model.remote.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

/** A failed request: the HTTP status or the backend's code was not a success. */
class ApiException(message: String) : Exception(message)

open class BaseRepository {

    protected suspend fun <T> requestIO(block: suspend () -> T): T = withContext(Dispatchers.IO) { block() }

    protected fun <T> handleResult(response: Response<T>): Response<T> = response

    /**
     * For example, HTTP 200 with body.code 401 and no msg throws "error 401", and a success with
     * null data throws "empty data".
     */
    protected fun <T> checkResponse(code: Int, message: String, body: BaseResponse<T>?): T {
        if (code !in 200..299 || body == null) throw ApiException("$code $message")
        if (body.code != 200) throw ApiException(body.msg ?: "error ${body.code}")
        return body.data ?: throw ApiException("empty data")
    }
}
