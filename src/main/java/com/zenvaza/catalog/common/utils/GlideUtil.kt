/*
 * Wraps Glide for three jobs: loading an image into a view with an optional ready callback,
 * loading a centre-cropped splash image, and warming Glide's cache with the pre-ad page's images.
 */
package com.zenvaza.catalog.common.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zenvaza.catalog.data.model.remote.AdData

object GlideUtil {

    /** Loads [url] into [iv]; [onLoaded] runs once the image is on screen. A blank url loads nothing. */
    fun loadImage(context: Context, url: String?, iv: ImageView, onLoaded: (() -> Unit)? = null) {
        if (url.isNullOrBlank()) return
        Glide.with(context).load(url).listener(object : RequestListener<Drawable> {
            // Returning false lets Glide carry on with its usual failure handling, and onLoaded is
            // not called when a load fails.
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean) = false

            override fun onResourceReady(
                resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean
            ): Boolean {
                onLoaded?.invoke()
                // Returning false lets Glide still put the drawable into the view after the
                // callback.
                return false
            }
        }).into(iv)
    }

    fun loadSplashImage(context: Context, url: String?, iv: ImageView) {
        if (url.isNullOrBlank()) return
        Glide.with(context).load(url).centerCrop().into(iv)
    }

    /** Warms the cache with the pre-ad page's images so they show at once later. */
    fun preloadSplashImages(context: Context, adData: AdData) {
        listOf(adData.imageJson, adData.progressImageJson, adData.imageAdCountJson)
            .filterNot { it.isNullOrBlank() }
            .forEach { Glide.with(context).load(it).preload() }
    }
}
