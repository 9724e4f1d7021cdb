/*
 * Main screen: a tab strip is bound to a pager of message pages, and opening it also builds the
 * message for each stored output alert and writes it to the debug log. The options menu opens
 * general settings, and the up button navigates to the parent activity within the same task.
 */
package com.fenletec.gpms.actividades;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.fenletec.gpms.R;
import com.fenletec.gpms.data.AlertStore;
import com.fenletec.gpms.data.AlertaMessageBuilder;
import com.fenletec.gpms.data.DefaultMessageBuilder;
import com.fenletec.gpms.models.Alert;

import java.util.List;

public class ActividadPrincipal extends AppCompatActivity {

    private ViewPager pager;
    private TabLayout tabs;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_alerts_main);
        pager = (ViewPager) findViewById(R.id.pager);
        tabs = (TabLayout) findViewById(R.id.tabs);
        // tabs.setupWithViewPager must follow setAdapter so the tabs take their titles from this
        // adapter.
        MessagesPagerAdapter mpa = new MessagesPagerAdapter(getFragmentManager(), this);
        pager.setAdapter(mpa);
        tabs.setupWithViewPager(pager);
        AlertaMessageBuilder mb = new DefaultMessageBuilder();
        AlertStore store = new AlertStore();
        List<Alert> alerts = store.getOutputAlerts(this);
        // Builds the message for each stored alert by its id; these messages are only logged.
        for (Alert a : alerts) {
            String message = mb.buildMessage(this, a.alertId).toString();
            Log.d("", message);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_principal, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean mostrarAlertas = true;
        // Returns true for handled items and defers to the superclass for the rest.
        switch (item.getItemId()) {
            case R.id.configuracion:
                Intent in = new Intent(ActividadPrincipal.this, ActividadConfiguracionGeneral.class);
                startActivity(in);
                break;

            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                break;

            default:
                mostrarAlertas = super.onOptionsItemSelected(item);
        }
        return mostrarAlertas;
    }
}
