/*
 * Maps each RefreshStory bus event to Refresh, ignoring its contents, so the story list reloads.
 */
package com.ixbeno.items.moments

import com.adgvcxz.recyclerviewmodel.Refresh
import com.ixbeno.utils.RefreshStory
import io.reactivex.functions.Function

object RefreshMapper : Function<RefreshStory, Refresh> {
    override fun apply(t: RefreshStory): Refresh {
        return Refresh
    }
}
