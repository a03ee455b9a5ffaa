/*
 * Turns a Kotlin lambda into a LiveData Observer whose equality and hash follow the wrapped
 * function, so two observers built from the same lambda compare alike.
 */
package com.zenvaza.catalog.ui.activity

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class MainActivityObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    // Two adapters are equal when they wrap the same function
    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            return getFunctionDelegate() == other.getFunctionDelegate()
        }
        return false
    }

    override fun hashCode(): Int = getFunctionDelegate().hashCode()

    /**
     * Hands each emitted value straight to the lambda.
     */
    override fun onChanged(data: Any?) {
        function.invoke(data)
    }
}
