/*
 * Shows a season's episodes in a RecyclerView and tracks which one is playing and which were
 * watched. The adapter keeps its own list, filled by setItems. setViewing and setViewed change the
 * isWatching and isViewed flags on those Playlist objects and redraw every row, and bind turns the
 * flags into colours and badge visibility. getCurrentVideoID, getNextItem and getPreviousItem map
 * a link to a position and step to neighbouring episodes. Tapping a row passes its Playlist to the
 * constructor's listener.
 */
package com.evvotor.serials.ui.adapters.player

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.evvotor.serials.R
import com.evvotor.serials.data.db.model.viewed.ViewedModel
import com.evvotor.serials.data.model.season.Playlist

import kotlinx.android.synthetic.main.item_player_playlist.view.*
import org.jetbrains.anko.textColor

class PlayerPlaylistAdapter(private val listener: (Playlist) -> Unit) :
        RecyclerView.Adapter<PlayerPlaylistAdapter.HomeViewHolder>()
{

    /**
     * Holds the same Playlist objects passed to setItems, so flag changes made here also show on
     * those objects elsewhere.
     */
    private var moviesList = mutableListOf<Playlist>()

    /**
     * Clears and refills the existing list, then redraws every row, since no per-item change is
     * reported.
     */
    fun setItems(mutableList: List<Playlist>) {
        moviesList.clear()
        moviesList.addAll(mutableList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayerPlaylistAdapter.HomeViewHolder {
        return HomeViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_player_playlist, parent, false))
    }

    override fun getItemCount() = moviesList.size

    override fun onBindViewHolder(holder: PlayerPlaylistAdapter.HomeViewHolder, position: Int) {
        holder.bind(moviesList[position], listener, position)
    }

    inner class HomeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(playlist: Playlist, listener: (Playlist) -> Unit, position: Int) {
            itemView.tvCountEpisode.text = playlist.name

            // Greys a row only when it was watched and is not playing; the block below runs
            // afterwards and overrides colours and badges for the playing row.
            if (playlist.isViewed && !playlist.isWatching) {
                itemView.tvCountEpisode.textColor = ContextCompat.getColor(itemView.context, R.color.item_viewed_playlist)
                itemView.tvVoiceTranslate.textColor = ContextCompat.getColor(itemView.context, R.color.item_viewed_playlist)

                itemView.rlWatchNow.visibility = View.GONE
                itemView.imgPlay.visibility = View.GONE
                itemView.rlViewed.visibility = View.VISIBLE
            } else {
                itemView.imgPlay.visibility = View.GONE
                itemView.rlWatchNow.visibility = View.GONE
                itemView.rlViewed.visibility = View.GONE

                itemView.tvCountEpisode.textColor = ContextCompat.getColor(itemView.context, R.color.colorWhite)
                itemView.tvVoiceTranslate.textColor = ContextCompat.getColor(itemView.context, R.color.colorSeasonVoiceTranslate)
            }

            // Because this check runs second, it decides the final look: with isViewed and
            // isWatching both true, the first block takes its else branch, then this block shows
            // the play badges.
            if (playlist.isWatching) {
                itemView.rlWatchNow.visibility = View.VISIBLE
                itemView.imgPlay.visibility = View.VISIBLE
                itemView.rlViewed.visibility = View.GONE

                itemView.tvCountEpisode.textColor = ContextCompat.getColor(itemView.context, R.color.colorWhite)
                itemView.tvVoiceTranslate.textColor = ContextCompat.getColor(itemView.context, R.color.colorSeasonVoiceTranslate)
            } else {
                itemView.imgPlay.visibility = View.GONE
                itemView.rlWatchNow.visibility = View.GONE
            }


            // A non-null perevod fills the format placeholder, and a null one picks a different
            // string resource.
            if (playlist.perevod != null) {
                itemView.tvVoiceTranslate.text = String.format(itemView.resources.getString(R.string.season_episod_voice_translate), playlist.perevod)
            } else {
                itemView.tvVoiceTranslate.text = String.format(itemView.resources.getString(R.string.season_episod_voice_translate_null), playlist.perevod)
            }

            // The listener is set again on every bind, so a recycled view reports the playlist it
            // currently shows.
            itemView.setOnClickListener { listener(playlist) }

        }

    }


    /**
     * Matches by link: the matching row becomes playing and also viewed, while others lose only
     * playing, so after playing episode 3 and then 4, episode 3 stays viewed.
     */
    fun setViewing(video: Playlist) {
        moviesList.forEach {
            if (it.link == video.link) {
                it.isWatching = true
                it.isViewed = true
            } else {
                it.isWatching = false
            }
        }
        notifyDataSetChanged()
    }


    /**
     * Marks a row viewed only when both link and name equal a stored record; it never clears
     * isViewed.
     */
    fun setViewed(viewed: List<ViewedModel>) {
        moviesList.forEach { itPlaylist ->
            viewed.forEach { itViewModel ->
                if (itPlaylist.link == itViewModel.videoUrl) {
                    if (itPlaylist.name.equals(itViewModel.nameSeria)) {
                        itPlaylist.isViewed = true
                    }
                }
            }
        }
        notifyDataSetChanged()
    }


    /**
     * Returns the first index whose link equals the argument; with no match it returns 0, the same
     * as a match on the first item.
     */
    fun getCurrentVideoID(link: String) : Int {
        var number = 0
        moviesList.forEach {
            if (moviesList[number].link.equals(link)) {
                return number
            }
            number++
        }
        return 0
    }


    /**
     * With five items, index 3 gives the fifth item, and index 4 gives null.
     */
    fun getNextItem(index: Int) : Playlist? {
        return if (moviesList.size > index + 1) {
            moviesList[index + 1]
        } else {
            null
        }
    }

    /**
     * Index 0 gives null because index - 1 is -1, and index 2 gives the second item.
     */
    fun getPreviousItem(index: Int) : Playlist? {
        return if (moviesList.size >= index - 1 && index - 1 != -1) {
            moviesList[index - 1]
        } else {
            null
        }
    }


}
