/*
 * Shows a dialog that lists the sort options passed in through newInstance and keeps their checked
 * flags in checkedList. The fragment itself is the (String, Boolean) -> Unit handed to
 * DialogSortAdapter, and invoke updates checkedList by name. OK passes checkedList to the host
 * activity through SortBridge and then dismisses; Cancel dismisses without calling the bridge.
 */
package com.evvotor.serials.ui.screens.serial.season

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.evvotor.serials.R
import com.evvotor.serials.data.model.sort.SortModel
import com.evvotor.serials.ui.adapters.DialogSortAdapter

class SortDialogFragment : DialogFragment(), (String, Boolean) -> Unit {

    companion object {
        private const val INTENT_VOICES_LIST = "INTENT_VOICES_LIST"

        fun newInstance(list : ArrayList<SortModel>): SortDialogFragment {
            val fragment = SortDialogFragment()
            val args = Bundle()
            args.putParcelableArrayList(INTENT_VOICES_LIST, list)
            fragment.arguments = args
            return fragment
        }
    }

    private var bridge: SortBridge? = null
    private var dialogSortAdapter : DialogSortAdapter? = null
    private val checkedList = ArrayList<SortModel>()

    /**
     * Sets isCheked to the given value on every entry whose name matches, so entries with a
     * duplicate name all change and an unknown name changes nothing.
     */
    override fun invoke(name: String, isCheked: Boolean) {
        var index = 0
        for (i in checkedList) {
            if (isCheked) {
                if (i.name == name) {
                    checkedList[index].isCheked = isCheked
                }
            } else {
                if (i.name == name) {
                    checkedList[index].isCheked = false
                }
            }
            index++
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val rootView = inflater.inflate(R.layout.fragment_sort_voice_translate, container)
        return rootView
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The host activity must implement SortBridge, or this cast throws; the arguments must
        // come from newInstance, or the !! on the next line throws.
        bridge = activity as SortBridge
        val voicesList = arguments!!.getParcelableArrayList<SortModel>(INTENT_VOICES_LIST)!!
        val rvGenreSort = requireView().findViewById<RecyclerView>(R.id.rvGenreSort)
        rvGenreSort.adapter = DialogSortAdapter(this)
        dialogSortAdapter = rvGenreSort.adapter as DialogSortAdapter
        rvGenreSort.adapter = rvGenreSort.adapter
        rvGenreSort.isNestedScrollingEnabled = false
        // checkedList is filled once here from the same options the adapter shows, and it is the
        // list that OK sends.
        this.checkedList.addAll(voicesList)
        dialogSortAdapter?.setList(voicesList)
        val btnCancel = requireView().findViewById<Button>(R.id.btnCancel)
        val btnOk = requireView().findViewById<Button>(R.id.btnOk)
        btnCancel.setOnClickListener { dismiss() }
        btnOk.setOnClickListener {
            bridge?.onSortPicked(checkedList)
            dialog!!.dismiss()
        }
    }
}
