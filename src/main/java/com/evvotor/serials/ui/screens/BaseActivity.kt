package com.evvotor.serials.ui.screens

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.evvotor.serials.R
import com.evvotor.serials.data.model.firebase.UpdateModel
import com.evvotor.serials.data.service.ConnectivityReceiver
import com.evvotor.serials.ui.BasePresenter
import com.evvotor.serials.ui.BaseView
import com.evvotor.serials.utils.view.LoadingDialog
import com.google.android.material.snackbar.Snackbar

/**
 * La clase `BaseActivity` es la clase base para todas las actividades en la aplicación.
 * Proporciona funcionalidad común, como el manejo de la conectividad, la visualización de mensajes, y la gestión del ciclo de vida de la actividad.
 * Las actividades que hereden de esta clase deberán implementar el método abstracto `providePresenter()`.
 */
abstract class BaseActivity<T : BasePresenter<in V>, V : BaseView> :
    AppCompatActivity(), BaseView, ConnectivityReceiver.ConnectivityReceiverListener {
    /**
     * This is registered in onCreate and unregistered in onDestroy, so it listens for the whole
     * life of the activity.
     */
    private lateinit var receiver: ConnectivityReceiver
    /**
     * This is created in onCreate and registered with LocalBroadcastManager in onResume for the
     * action "EVENT_SNACKBAR", and unregistered in onPause.
     */
    private lateinit var downloadReceiver: BroadcastReceiver
    lateinit var presenter: T
    /**
     * This is the android.R.id.content view. It stays null until onCreate runs, and every Snackbar
     * here uses it as its anchor.
     */
    private var rootView: ViewGroup? = null
    private var loadingDialog: LoadingDialog? = null

    /**
     * Método callback que se llama cuando se crea la actividad.
     * @param savedInstanceState El bundle que contiene el estado previamente guardado de la actividad.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is assigned first so subclasses can use it right after calling
        // super.onCreate.
        presenter = providePresenter()
        rootView = window.decorView.findViewById(android.R.id.content)
        receiver = ConnectivityReceiver()
        // The system connectivity broadcast reaches the activity through the static listener that
        // onResume assigns.
        registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        downloadReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                rootView?.let {
                    // This shows on any local "EVENT_SNACKBAR" event, whatever extras the intent
                    // carries.
                    Snackbar.make(it, getString(R.string.downloading_success), Snackbar.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Método callback que se llama cuando la actividad se reanuda.
     * Registra el oyente de conectividad y el receptor de difusión de descarga.
     */
    override fun onResume() {
        super.onResume()
        // The listener is a single static slot, so only the resumed activity receives
        // connectivity changes.
        ConnectivityReceiver.connectivityReceiverListener = this
        val intentFilter = IntentFilter("EVENT_SNACKBAR")
        val manager = LocalBroadcastManager.getInstance(this)
        manager.registerReceiver(downloadReceiver, intentFilter)
    }

    /**
     * Undoes what onResume set up, so a paused or destroyed activity gets no events.
     */
    override fun onPause() {
        super.onPause()
        ConnectivityReceiver.connectivityReceiverListener = null
        LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver)
    }

    /**
     * Método de callback que se llama cuando cambia el estado de la conectividad de red.
     * @param isConnected `true` si se ha conectado a Internet, `false` en caso contrario.
     */
    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        onConnectionChanged(isConnected)
    }

    /**
     * Maneja los cambios en la conectividad de red y muestra un mensaje basado en el estado de la conectividad.
     * @param isConnected `true` si se ha conectado a Internet, `false` en caso contrario.
     */
    private fun onConnectionChanged(isConnected: Boolean) {
        showMessage(isConnected)
    }

    /**
     * Muestra un mensaje en forma de Snackbar cuando no hay conexión a Internet.
     * @param isConnected `true` si se ha conectado a Internet, `false` en caso contrario.
     */
    private fun showMessage(isConnected: Boolean) {
        // Only a lost connection is reported, and regaining it shows nothing.
        if (!isConnected) {
            val snackBar = rootView?.let { Snackbar.make(it, getString(R.string.no_internet_connection), Snackbar.LENGTH_LONG) }
            val view = snackBar!!.view
            // The cast needs the Snackbar view to sit in a FrameLayout parent. Gravity TOP then
            // moves it from the bottom to the top of the screen.
            val params = view.layoutParams as FrameLayout.LayoutParams
            params.gravity = Gravity.TOP
            view.layoutParams = params
            view.setBackgroundColor(ContextCompat.getColor(this, R.color.colorWhiteOpacity85))
            val textView = view.findViewById<View>(R.id.snackbar_text) as TextView
            textView.gravity = Gravity.CENTER
            textView.setTextColor(ContextCompat.getColor(this, R.color.colorBlack))
            snackBar.show()
        }
    }

    /**
     * Habilita o deshabilita el modo de pantalla completa en la actividad.
     * @param isEnabled `true` para habilitar el modo de pantalla completa, `false` para deshabilitarlo.
     */
    fun enableFullScreen(isEnabled: Boolean) {
        if (isEnabled) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        } else {
            // SYSTEM_UI_FLAG_VISIBLE (0) clears every system UI flag, not only FULLSCREEN.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        }
    }

    /**
     * Método de la interfaz BaseView para mostrar el progreso de carga.
     */
    override fun showProgress() {
        runOnUiThread {
            // The null check stops repeated calls from stacking dialogs. runOnUiThread lets
            // presenters call this from any thread.
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog.start(supportFragmentManager)
            }
        }
    }

    /**
     * Método de la interfaz BaseView para ocultar el progreso de carga.
     */
    override fun hideProgress() {
        runOnUiThread {
            // While the activity is finishing, the dialog is not dismissed and the reference is
            // kept. dismissAllowingStateLoss does not throw after the state has been saved.
            if (loadingDialog != null && !isFinishing) {
                loadingDialog?.dismissAllowingStateLoss()
                loadingDialog = null
            }
        }
    }

    /**
     * Método de callback que se llama cuando se destruye la actividad.
     * Desregistra el receptor de conectividad.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(receiver)
    }

    /**
     * Muestra un mensaje de descarga en progreso.
     */
    fun showDownloading() {
        rootView?.let {
            Snackbar.make(it, getString(R.string.downloading), Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * Método de la interfaz BaseView para mostrar un mensaje de error.
     */
    override fun showError() {
        rootView?.let {
            Snackbar.make(it, getString(R.string.error_massage), Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * Muestra un mensaje de actualización con acción para actualizar la aplicación.
     * @param result El modelo de datos que contiene el mensaje de actualización.
     */
    fun showUpdateSnackBar(result: UpdateModel) {
        rootView?.let {
            // LENGTH_INDEFINITE keeps the update offer on screen until the user acts or another
            // Snackbar replaces it.
            val snackBar = Snackbar.make(it, result.message, Snackbar.LENGTH_INDEFINITE)
            val view = snackBar.view
            val params = view.layoutParams as FrameLayout.LayoutParams
            params.gravity = Gravity.TOP
            view.layoutParams = params
            view.setBackgroundColor(ContextCompat.getColor(this, R.color.colorWhiteOpacity85))
            val textView = view.findViewById<View>(R.id.snackbar_text) as TextView
            textView.gravity = Gravity.CENTER
            textView.setTextColor(ContextCompat.getColor(this, R.color.colorBlack))
            snackBar.setAction(getString(R.string.update_button)) {
                // result.link is passed as is to ACTION_VIEW, so it must parse to a URI that some
                // installed app can open.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(result.link)))
            }
            snackBar.show()
        }
    }

    /**
     * Método abstracto que las subclases deben implementar para proporcionar el presentador.
     * @return La instancia del presentador que manejará la lógica de la actividad.
     */
    abstract fun providePresenter(): T
}
