/*
 * Supplies a pager with exactly two tabs. Position 0 builds a FragmentoListaAlertas page under the
 * sent label, and position 1 builds an AlertListFragment page under the received label. getCount
 * keeps the pager to positions 0 and 1, so the null defaults in getItem and getPageTitle are not
 * reached.
 */
package com.fenletec.gpms.actividades;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v13.app.FragmentPagerAdapter;

import com.fenletec.gpms.R;
import com.fenletec.gpms.fragmentos.AlertListFragment;
import com.fenletec.gpms.fragmentos.FragmentoListaAlertas;

final class MessagesPagerAdapter extends FragmentPagerAdapter {

    /**
     * Used only to look up the tab title strings in getPageTitle.
     */
    private Context context;

    MessagesPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0 :
                fragment = FragmentoListaAlertas.newInstance();
                break;
            case 1 :
                fragment = AlertListFragment.newInstance();
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = null;
        switch (position) {
            case 0 :
                title = context.getResources().getString(R.string.app_etiqueta_enviados);
                break;
            case 1 :
                title = context.getResources().getString(R.string.app_etiqueta_recibidos);
                break;
            default:
                break;
        }
        return title;
    }
}
