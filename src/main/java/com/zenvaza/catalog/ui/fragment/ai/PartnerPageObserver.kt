/*
 * Wraps a lambda as a LiveData Observer. Equality and hashing follow the wrapped function, so two
 * wrappers of the same lambda count as the same observer.
 */
package com.zenvaza.catalog.ui.fragment.ai

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class PartnerPageObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        // Only another object that is both an Observer and a FunctionAdapter can compare equal.
        if (other is Observer<*> && other is FunctionAdapter) {
            return functionDelegate == other.functionDelegate
        }
        return false
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }

    override fun onChanged(t: Any?) {
        function.invoke(t)
    }
}
