/*
 * Inflates the comeback layout during creation and then finishes at once, so the activity ends in
 * the same onCreate call that started it.
 */
package com.zenvitec.buzzad.benefit.extauth.presentation.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zenvitec.buzzad.benefit.extauth.R

/**
 * 레이아웃을 설정한 뒤 즉시 종료되는 activity.
 * */
internal class ExternalAuthComebackDummyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.bz_external_auth_comeback_dummy_activity)

        finish()
    }
}
