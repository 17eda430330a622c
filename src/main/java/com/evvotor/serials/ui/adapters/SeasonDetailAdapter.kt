/*
 * Shows a season's episodes as rows that mark whether each one is being watched or has been
 * viewed, and passes taps to the listener. setItems loads the list. setWatchingNow and setViewed
 * then change flags on the Playlist objects already in that list, matching each episode's link
 * against a stored videoUrl, so they only affect episodes loaded before they run. bind reads those
 * flags when each row is drawn. The listener receives the tapped episode, whether the download
 * icon was the target, and the adapter's list.
 */
package com.evvotor.serials.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.evvotor.serials.R
import com.evvotor.serials.data.db.model.viewed.ViewedModel
import com.evvotor.serials.data.db.model.watching.WatchingModel
import com.evvotor.serials.data.model.season.Playlist

import kotlinx.android.synthetic.main.item_serial_detail.view.*
import org.jetbrains.anko.textColor

class SeasonDetailAdapter(private val listener: ((Playlist, Boolean, List<Playlist>) -> Unit?)) :
    RecyclerView.Adapter<SeasonDetailAdapter.HomeViewHolder>() {

    /**
     * Holds the same Playlist instances the caller passed, so flag changes made by setWatchingNow
     * and setViewed are also visible through the caller's objects.
     */
    private var moviesList = mutableListOf<Playlist>()

    /**
     * Clearing first makes a second call replace the rows instead of appending; flags set earlier
     * survive only if the new objects carry them.
     */
    fun setItems(mutableList: MutableList<Playlist>) {
        moviesList.clear()
        moviesList.addAll(mutableList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_serial_detail, parent, false)
        return HomeViewHolder(view)
    }

    override fun getItemCount(): Int = moviesList.size

    override fun onBindViewHolder(holder: HomeViewHolder, position: Int) {
        holder.bind(moviesList[position], listener, position)
    }

    inner class HomeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(
            playlist: Playlist,
            listener: (Playlist, Boolean, List<Playlist>) -> Unit?,
            position: Int
        ) {
            with(itemView) {
                // A recycled row starts without the badges and faded colours of its last episode.
                rlWatchNow.visibility = View.GONE
                rlViewed.visibility = View.GONE
                tvCountEpisode.textColor = ContextCompat.getColor(context, R.color.colorWhite)
                tvVoiceTranslate.textColor = ContextCompat.getColor(context, R.color.colorSeasonVoiceTranslate)
                // Watching takes precedence: an episode flagged both watching and viewed shows
                // only the watch-now badge, with normal colours.
                if (playlist.isWatching) {
                    rlWatchNow.visibility = View.VISIBLE
                    rlViewed.visibility = View.GONE
                } else if (playlist.isViewed) {
                    rlViewed.visibility = View.VISIBLE
                    tvCountEpisode.textColor =
                        ContextCompat.getColor(context, R.color.item_viewed)
                    tvVoiceTranslate.textColor =
                        ContextCompat.getColor(context, R.color.item_viewed)
                }
                tvCountEpisode.text = playlist.name
                if (playlist.perevod != null) {
                    tvVoiceTranslate.text = String.format(
                        resources.getString(R.string.season_episod_voice_translate),
                        playlist.perevod
                    )
                } else {
                    tvVoiceTranslate.text = String.format(
                        resources.getString(R.string.season_episod_voice_translate_null),
                        playlist.perevod
                    )
                }
                // A row tap passes false and a download-icon tap passes true; both pass moviesList
                // itself, the adapter's mutable list, not a snapshot.
                this.setOnClickListener {
                    listener(playlist, false, moviesList)
                }
                imgDownload.setOnClickListener {
                    listener(playlist, true, moviesList)
                }
            }
        }

    }

    /**
     * Compares every episode with every watching entry. On a match it copies timeInLong into time,
     * marks the episode watching and clears viewed. Episodes with no match keep their current
     * flags. For example, with three episodes and one matching entry, only that episode becomes
     * watching.
     */
    fun setWatchingNow(watchingList: List<WatchingModel>) {
        for (i in moviesList.indices) {
            val episode = moviesList[i]
            for (j in watchingList.indices) {
                val watchingItem = watchingList[j]
                if (episode.link == watchingItem.videoUrl) {
                    episode.time = watchingItem.timeInLong
                    episode.isViewed = false
                    episode.isWatching = true
                    notifyItemInserted(i)
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Only ever sets isViewed to true and leaves isWatching alone, so an episode already marked
     * watching still shows the watch-now badge in bind.
     */
    fun setViewed(viewed: List<ViewedModel>) {
        for (i in moviesList.indices) {
            val episode = moviesList[i]
            for (j in viewed.indices) {
                val viewedItem = viewed[j]
                if (episode.link == viewedItem.videoUrl) {
                    episode.isViewed = true
                    notifyItemChanged(i)
                }
            }
        }
    }
}
