/*
 * Starts the screen by asking a new AlertsPresenter for a location. It passes this activity and a
 * listener that writes each GeoPoint it receives to the log under the GPS tag.
 */
package com.fenletec.gpms;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.fenletec.gpms.data.AlertListener;
import com.fenletec.gpms.data.AlertsPresenter;
import com.fenletec.gpms.models.GeoPoint;

public class AlertsMain extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle instance){
        super.onCreate(instance);
        new AlertsPresenter().requestLocation(this, new AlertListener() {
            @Override
            public void onLocation(GeoPoint alert) {
                Log.i("GPS", alert.toString());
            }
        });
    }
}
