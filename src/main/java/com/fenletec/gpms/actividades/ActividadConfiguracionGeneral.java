/*
 * Shows the general configuration screen from its layout and turns on the action bar's up arrow;
 * nothing else is defined here.
 */
package com.fenletec.gpms.actividades;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fenletec.gpms.R;

/**
 * Activity to edit the configuration
 */
public class ActividadConfiguracionGeneral extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuracion_general);
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

}
