/*
 * Holds a slider entry's id, name, poster URL and season count as text.
 */
package com.evvotor.serials.data.model.slider

data class SliderModel (
    var id: Int? = null,
    var name: String? = null,
    var url_poster: String? = null,
    var count_seasons: String? = null
)
