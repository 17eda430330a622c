/*
 * Shows the home screen: a ViewPager slider of top entries with a page indicator, and a list of
 * latest updates that loads one more page each time the outer scroll view reaches its bottom. The
 * fragment binds itself to LatestFragmentPresenterImpl and asks it for page 1 and for the slider.
 * Results come back through the LatestFragmentView callbacks. A tap on a list item or on a slider
 * page opens SerialMainActivity for that Serial.
 */
package com.evvotor.serials.ui.screens.home

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.evvotor.serials.R
import com.evvotor.serials.data.model.latest.Serial
import com.evvotor.serials.data.model.slider.SliderModel
import com.evvotor.serials.ui.adapters.LastUpdateAdapter
import com.evvotor.serials.ui.screens.BaseFragment
import com.evvotor.serials.ui.screens.serial.main.SerialMainActivity
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.fragment_home.*
import kotlinx.android.synthetic.main.item_slider.view.*
import java.util.ArrayList

class LatestFragment : BaseFragment<LatestFragmentPresenter, LatestFragmentView>(),
        LatestFragmentView, (Serial) -> Unit, ViewPager.OnPageChangeListener {

    private var lastUpdateAdapter: LastUpdateAdapter? = null
    private val viewPagerAdapter = ViewPagerAdapter()
    // Set while the next page loads, so further scroll events at the bottom don't request again.
    private var isLoadingPage = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun providePresenter(): LatestFragmentPresenter {
        return LatestFragmentPresenterImpl()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.bindView(this)
        // With the instance retained across configuration changes, onCreate and this first-page
        // request run once, while onActivityCreated runs again for each new view.
        retainInstance = true
        presenter.getUpdateList(1)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setToolbarTitle(getString(R.string.app_name))
        viewPager.addOnPageChangeListener(this)
        viewPager.adapter = viewPagerAdapter
        indicator.setupWithViewPager(viewPager, true)
        presenter.getTopForSlider()

        with(rvMovies) {
            adapter = LastUpdateAdapter(this@LatestFragment)
            lastUpdateAdapter = adapter as LastUpdateAdapter

            setAdapter(adapter)
            // The outer scroll view does the scrolling, so the next page is detected on the scroll
            // view rather than on the list.
            isNestedScrollingEnabled = false
        }


        // Captured by the scroll listener below; it starts at 1 to match the request in onCreate,
        // so the first bottom hit asks for page 2.
        var page: Int = 1


        // Load the next page once the scroll view reaches its bottom
        scrollView?.viewTreeObserver?.addOnScrollChangedListener {
            val view = scrollView?.getChildAt(scrollView?.childCount!! - 1)
            // Zero only when the last child's bottom lines up with the visible bottom, e.g. bottom
            // 2400, height 800, scrollY 1600.
            val diff = view?.run { bottom - (scrollView?.height!! + scrollView?.scrollY!!) }
            if (diff == 0 && !isLoadingPage) {
                isLoadingPage = true
                page++
                presenter.getUpdateList(page)
            }
        }

    }

    override fun showTopForSlider(serialList: List<SliderModel>?) {
        viewPagerAdapter.setList(serialList!!)
    }

    override fun showUpdateList(serialList: List<Serial>) {
        tvTitle.visibility = View.VISIBLE
        lastUpdateAdapter?.setList(serialList)
        isLoadingPage = false
    }

    /**
     * Slider failures also arrive here, so either kind of failure clears the loading flag.
     */
    override fun showError() {
        super.showError()
        // A failed page lets the next scroll to the bottom request again.
        isLoadingPage = false
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}

    /**
     * The fragment is itself the (Serial) -> Unit callback handed to LastUpdateAdapter, so list
     * taps land here.
     */
    override fun invoke(p1: Serial) {
        startActivity(SerialMainActivity.newInstance(context!!, p1))
    }

    fun onSliderItemClick(sliderModel: SliderModel) {
        // Builds a Serial from the slider fields, with null as the third argument, so that slider
        // taps open the same screen as list taps.
        startActivity(SerialMainActivity.newInstance(context!!, Serial(sliderModel.id, sliderModel.url_poster, null, sliderModel.name)))
    }

    companion object {
        val TAG = LatestFragment::class.java.simpleName
        fun newInstance(): LatestFragment {
            return LatestFragment()
        }
    }

    /**
     * An inner class, so pages can use the fragment's context and onSliderItemClick.
     */
    inner class ViewPagerAdapter : PagerAdapter() {

        private var list: List<SliderModel> = ArrayList<SliderModel>()

        /**
         * Replaces the whole list; notifyDataSetChanged makes the pager recount pages.
         */
        fun setList(listMovies: List<SliderModel>) {
            this.list = listMovies
            notifyDataSetChanged()
        }

        private var layoutInflater: LayoutInflater? = null

        override fun getCount(): Int {
            return list!!.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view === `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            layoutInflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            val view = layoutInflater!!.inflate(R.layout.item_slider, container, false)
            container.addView(view)

            view.tvName.text = list!![position].name
            view.tvDescription.text = list!![position].count_seasons
            Glide.with(context!!).load(list!![position].url_poster).into(view.imgMovie)

            // The listener captures this position and looks the entry up in the current list when
            // tapped.
            view.imgMovie.setOnClickListener { onSliderItemClick(list!![position]) }

            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }

}
