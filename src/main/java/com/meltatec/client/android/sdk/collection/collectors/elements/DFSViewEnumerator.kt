/*
 * Flattens a view hierarchy into one list by an iterative depth-first walk, with the starting view
 * first in the result.
 */
package com.meltatec.client.android.sdk.collection.collectors.elements

import android.view.View
import android.view.ViewGroup
import java.util.Stack

class DFSViewEnumerator {
    fun getAllChildren(parent: View): List<View> {
        val result = mutableListOf<View>()
        val viewStack = Stack<View>()
        viewStack.push(parent)
        while(!viewStack.isEmpty())
        {
            val currentView = viewStack.pop()
            result.add(currentView)
            // Children are pushed in index order and so are popped in reverse. For a parent with
            // children A and B, where A holds A1, the result is [parent, B, A, A1].
            if (currentView is ViewGroup) {
                val childCount = currentView.getChildCount()
                for (j in 0 until childCount) {
                    if(currentView.getChildAt(j)!=null) {
                        viewStack.push(currentView.getChildAt(j))
                    }
                }
            }
        }
        return result
    }
}
