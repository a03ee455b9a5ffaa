/*
 * These are the states that BaseViewModel.launchRequest posts around one request.
 */
package com.zenvaza.catalog.common.base

enum class LoadingState {
    Loading, Success, Error
}
