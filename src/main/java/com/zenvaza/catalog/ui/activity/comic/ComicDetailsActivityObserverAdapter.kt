/*
 * Wraps a Kotlin lambda as a LiveData Observer that passes each change to the lambda. Equality and
 * hash code follow the wrapped function, so two adapters around the same lambda compare equal.
 */
package com.zenvaza.catalog.ui.activity.comic

import androidx.lifecycle.Observer

import kotlin.jvm.internal.FunctionAdapter

internal class ComicDetailsActivityObserverAdapter(private val function: Function1<Any?, Unit>) :
    Observer<Any?>, FunctionAdapter {
    override fun onChanged(t: Any?) {
        function.invoke(t)
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) {
            functionDelegate == other.functionDelegate
        } else false
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
