/*
 * Displays the message of an ErrorModel passed in the launching Intent, under the activity's
 * toolbar. newInstance builds that Intent. onCreate binds the presenter before reading the extra,
 * and onDestroy unbinds it.
 */
package com.evvotor.serials.ui.screens.error

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.evvotor.serials.R
import com.evvotor.serials.data.model.firebase.ErrorModel
import com.evvotor.serials.ui.screens.BaseActivity

class ErrorActivity : BaseActivity<ErrorPresenter, ErrorView>(), ErrorView {

    companion object {
        private const val INTENT_ERROR = "INTENT_ERROR"

         fun newInstance(context: Context, error: ErrorModel): Intent {
             val intent = Intent(context, ErrorActivity::class.java)
             intent.putExtra(INTENT_ERROR, error)
             return intent
        }
    }

    override fun providePresenter(): ErrorPresenter {
        return ErrorPresenterImpl()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_error)
        presenter.bindView(this)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        // An Intent not built by newInstance lacks this extra, so onCreate throws
        // IllegalStateException instead of showing a blank message.
        val error = intent.getParcelableExtra<ErrorModel>(INTENT_ERROR)
            ?: throw IllegalStateException("field $INTENT_ERROR missing in Intent")

        with(findViewById<TextView>(R.id.tvErrorDesc)) {
            text = error.message
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unbindView()
    }
}
