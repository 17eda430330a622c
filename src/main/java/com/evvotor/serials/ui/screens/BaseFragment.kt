package com.evvotor.serials.ui.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.evvotor.serials.R
import com.evvotor.serials.ui.BasePresenter
import com.evvotor.serials.ui.BaseView
import com.evvotor.serials.utils.inflate
import com.evvotor.serials.utils.view.LoadingDialog
import com.google.android.material.snackbar.Snackbar
import com.microsoft.appcenter.utils.HandlerUtils

/**
 * Clase base abstracta para todos los fragmentos que heredarán de ella.
 * @param T El tipo del presentador que se utilizará en el fragmento.
 * @param V El tipo de la vista que implementará esta clase base.
 */
abstract class BaseFragment<T : BasePresenter<in V>, V : BaseView> : Fragment(), BaseView {

    /**
     * There is one dialog per fragment, and null means none is showing.
     */
    private var loadingDialog: LoadingDialog? = null
    lateinit var presenter: T

    /**
     * Método de ciclo de vida llamado al crear el fragmento.
     * @param savedInstanceState Un bundle que contiene el estado anterior del fragmento.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is created in onCreate, so it exists before onCreateView and outlives
        // recreation of the view.
        presenter = providePresenter()
    }

    /**
     * Método de ciclo de vida llamado al inflar la vista del fragmento.
     * @param inflater El LayoutInflater utilizado para inflar la vista.
     * @param container El ViewGroup en el que se colocará la vista del fragmento.
     * @param savedInstanceState Bundle con el estado anterior del fragmento, si se guardó.
     * @return La vista del fragmento.
     * @throws RuntimeException Si el ID de layout no es válido.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Subclasses must return a real layout resource, and 0 fails at once instead of producing
        // an empty screen.
        if (getLayoutId() == 0)
            throw RuntimeException("Invalid Layout ID")

        // With a null container nothing is inflated and the fragment has no view.
        return container?.inflate(getLayoutId())
    }

    /**
     * Muestra el progreso de carga.
     */
    override fun showProgress() {
        // Presenters may call this from any thread, and the null check keeps a second dialog from
        // opening.
        HandlerUtils.runOnUiThread {
            if (loadingDialog == null) {
                // The dialog goes on the activity's fragment manager, so it covers the whole
                // activity, not just this fragment.
                loadingDialog = LoadingDialog.start(activity?.supportFragmentManager)
            }
        }
    }

    /**
     * Oculta el progreso de carga si está activo.
     */
    override fun hideProgress() {
        HandlerUtils.runOnUiThread {
            // Unlike the activity version, this dismisses even while the activity is finishing.
            if (loadingDialog != null) {
                loadingDialog?.dismissAllowingStateLoss()
                loadingDialog = null
            }
        }
    }

    /**
     * Muestra un mensaje de error utilizando Snackbar.
     */
    override fun showError() {
        // The anchor is looked up by frmHomeContainer, so the host activity's layout must contain
        // that id.
        activity?.let {
            Snackbar.make(
                it.findViewById(R.id.frmHomeContainer),
                getString(R.string.error_massage),
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Establece el título de la barra de herramientas del fragmento.
     * @param text El texto del título.
     */
    fun setToolbarTitle(text: String) {
        activity?.findViewById<View>(R.id.toolbar)?.let {
            // If the toolbar or its title view is missing, nothing changes and no error is raised.
            it.findViewById<TextView>(R.id.tvTitle)?.let {
                it.text = text
            }
        }
    }

    /**
     * Método abstracto que proporciona el ID del layout del fragmento.
     * @return El ID del layout.
     */
    abstract fun getLayoutId(): Int
    /**
     * Método abstracto que proporciona el presentador para el fragmento.
     * @return El presentador T.
     */
    abstract fun providePresenter(): T
}
