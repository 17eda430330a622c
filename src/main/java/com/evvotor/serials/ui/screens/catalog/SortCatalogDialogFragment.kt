/*
 * Shows a sort dialog of radio buttons labelled with the genres passed in through its arguments,
 * and pre-checks any genre whose isCheked flag is set. Picking a button in the left radio group
 * rewrites every genre's flag, so only genres with that name stay checked. OK hands the changed
 * list to the target fragment through SortCatalogBridge. Cancel just closes the dialog without
 * reporting anything.
 */
package com.evvotor.serials.ui.screens.catalog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.fragment.app.DialogFragment

import com.evvotor.serials.R
import com.evvotor.serials.data.model.sort.SortModel
import com.evvotor.serials.ui.adapters.DialogSortAdapter

class SortCatalogDialogFragment : DialogFragment() {

    /**
     * Holds the 21 layout radio buttons in rb1..rb21 order. Index n is labelled from genreList[n],
     * so the genre list must not have more than 21 entries.
     */
    private val list = mutableListOf<RadioButton>()

    private var genreAdapter: DialogSortAdapter? = null
    private var genreList = arrayListOf<SortModel>()

    private lateinit var bridge: SortCatalogBridge


    companion object {
        private const val INTENT_GENRE_LIST = "INTENT_GENRE_LIST"

        /**
         * Stores the genres in the arguments Bundle, so onActivityCreated reads them back,
         * including after the dialog is recreated. The target fragment must implement
         * SortCatalogBridge, or the cast in the OK handler fails.
         */
        fun newInstance(
            fragment: CatalogMoviesFragment,
            requestCode: Int,
            genreList: ArrayList<SortModel>
        ): SortCatalogDialogFragment {
            val sortDialog = SortCatalogDialogFragment()
            sortDialog.setTargetFragment(fragment, requestCode)

            val args = Bundle()
            args.putParcelableArrayList(INTENT_GENRE_LIST, genreList)
            sortDialog.arguments = args

            return sortDialog
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_sort_catalog, container)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        genreList = arguments!!.getParcelableArrayList(INTENT_GENRE_LIST)!!
        genreAdapter?.setList(genreList)

        requireView().findViewById<Button>(R.id.btnCancel).setOnClickListener { dismiss() }
        requireView().findViewById<Button>(R.id.btnOk).setOnClickListener {
            // The target is resolved only when OK is clicked, so Cancel never touches it. By then
            // genreList already reflects the latest radio choice made through getChecked.
            bridge = targetFragment as SortCatalogBridge
            bridge.onSortPicked(genreList)
            dialog!!.dismiss()
        }

        list.add(requireView().findViewById(R.id.rb1))
        list.add(requireView().findViewById(R.id.rb2))
        list.add(requireView().findViewById(R.id.rb3))
        list.add(requireView().findViewById(R.id.rb4))
        list.add(requireView().findViewById(R.id.rb5))
        list.add(requireView().findViewById(R.id.rb6))
        list.add(requireView().findViewById(R.id.rb7))
        list.add(requireView().findViewById(R.id.rb8))
        list.add(requireView().findViewById(R.id.rb9))
        list.add(requireView().findViewById(R.id.rb10))
        list.add(requireView().findViewById(R.id.rb11))
        list.add(requireView().findViewById(R.id.rb12))
        list.add(requireView().findViewById(R.id.rb13))
        list.add(requireView().findViewById(R.id.rb14))
        list.add(requireView().findViewById(R.id.rb15))
        list.add(requireView().findViewById(R.id.rb16))
        list.add(requireView().findViewById(R.id.rb17))
        list.add(requireView().findViewById(R.id.rb18))
        list.add(requireView().findViewById(R.id.rb19))
        list.add(requireView().findViewById(R.id.rb20))
        list.add(requireView().findViewById(R.id.rb21))

        var i = 0
        // Labels the buttons in order and checks any button whose genre is flagged. With 3 genres,
        // for example, rb4..rb21 keep whatever text the layout gives them.
        for (genre in genreList) {
            list[i].text = genre.name
            i += 1

            if (genre.isCheked) {
                list[i - 1].isChecked = true
            }
        }

        // The listener is attached after the initial checks, so pre-selecting from isCheked does
        // not trigger getChecked.
        requireView().findViewById<RadioGroup>(R.id.leftRadioGroup).setOnCheckedChangeListener(
            leftGroupListener()
        )
    }


    private fun leftGroupListener(): RadioGroup.OnCheckedChangeListener {
        return RadioGroup.OnCheckedChangeListener { radioGroup, i ->
            if (i != View.NO_ID) {
                val r = radioGroup.findViewById<View>(i)
                val radioButton = r as RadioButton
                getChecked(radioButton.text.toString())
            }
        }
    }

    /**
     * Matches by name rather than by position. Picking "B" from [A, B, C] leaves the flags false,
     * true, false, and if names repeat, every genre with that name ends up checked.
     */
    private fun getChecked(name: String) {

        var i = 0
        for (item in genreList) {

            if (item.name != name) {
                genreList[i].isCheked = false
            } else {
                genreList[i].isCheked = true
            }
            i += 1
        }
    }

}
