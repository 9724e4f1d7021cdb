/*
 * A dialog with two tabbed pages for filtering an alert's messages, one by date range and one by
 * chosen SMS records. It reports the choice through FiltroListener when accept is pressed.
 * newInstance stores the alert under "idAlerta", onCreateView builds both pages from it, and the
 * pager adapter serves those pages from the dialog's fields. onAttachFragment can replace those
 * fields with restored pages, and accept reads whichever page is current.
 */
package com.fenletec.gpms.fragmentos;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenletec.gpms.R;
import com.fenletec.gpms.models.Alert;

import java.util.Date;
import java.util.List;

/**
 * Diálogo que permite filtrar los mensajes de una alerta por rango de fechas o por mensajes SMS.
 */
public final class FiltroDialogoFragment extends DialogFragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private FragmentoFiltroSms smsFragment;
    private FragmentoFiltroFecha dateFragment;
    /**
     * Must be set by whoever shows the dialog before accept is pressed, because it is read without
     * a null check; a dialog restored after a recreation gets it from its activity again.
     */
    public FiltroListener listener;

    /**
     * The whole alert is stored as a Parcelable; onCreateView reads it back and hands it on to the
     * pages.
     */
    public static FiltroDialogoFragment newInstance(Alert alert) {
        Bundle args = new Bundle();
        args.putParcelable("idAlerta", alert);

        FiltroDialogoFragment fragment = new FiltroDialogoFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate a layout for this dialog.
        View view = inflater.inflate(R.layout.fragmento_filtro, container, false);

        viewPager = (ViewPager) view.findViewById(R.id.app_pager_filtros);
        tabLayout = (TabLayout) view.findViewById(R.id.app_tabs_filtros);

        // Obtener la alerta de la que se están mostrando los mensajes.
        Alert alert = getArguments().getParcelable("idAlerta");

        // The SMS page receives the whole alert under this key, while the date page below gets
        // only the id as a long under the same key, so each page must read the key with the
        // matching type.
        Bundle args = new Bundle();
        args.putParcelable("idAlerta", alert);

        FragmentoFiltroSms smsFragment = new FragmentoFiltroSms();
        smsFragment.setArguments(args);
        // The new page is kept only when no page is stored yet. A page restored earlier through
        // onAttachFragment, or made in an earlier call, wins, and this new one is dropped.
        if (this.smsFragment == null) {
            this.smsFragment = smsFragment;
        }

        long alertId = alert.alertId;
        Bundle args2 = new Bundle();
        args2.putLong("idAlerta", alertId);

        FragmentoFiltroFecha dateFragment = new FragmentoFiltroFecha();
        dateFragment.setArguments(args2);
        if (this.dateFragment == null) {
            this.dateFragment = dateFragment;
        }

        // Uses the child fragment manager so the pages belong to this dialog and come back with
        // it.
        viewPager.setAdapter(new FiltroPagerAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);

        view.findViewById(R.id.app_filtro_boton_aceptar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 0 is the date page, matching getItem. Its dates stay null until the user
                // picks them, and those nulls are passed on as they are.
                if (viewPager.getCurrentItem() == 0) {
                    listener.onDateRangeSelected(FiltroDialogoFragment.this.dateFragment.startDate,
                            FiltroDialogoFragment.this.dateFragment.endDate);
                } else {
                    listener.onSmsSelected(FiltroDialogoFragment.this.smsFragment.selectedIds);
                }

                dismiss();
            }
        });

        view.findViewById(R.id.app_filtro_boton_cancelar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    /**
     * Pages restored with this dialog after a recreation take the place of new ones, so accept
     * reads the pages the user used.
     */
    @Override
    public void onAttachFragment(Fragment childFragment) {
        if (childFragment instanceof FragmentoFiltroFecha) {
            dateFragment = (FragmentoFiltroFecha) childFragment;
        } else if (childFragment instanceof FragmentoFiltroSms) {
            smsFragment = (FragmentoFiltroSms) childFragment;
        }
    }

    /**
     * Receives the result of accept: a date range for the first page, or the list of checked
     * record ids for the second.
     */
    public interface FiltroListener {
        void onDateRangeSelected(Date from, Date to);
        void onSmsSelected(List<Long> selectedIds);
    }

    private final class FiltroPagerAdapter extends FragmentPagerAdapter {
        private FiltroPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int i) {
            // Returns the stored instances rather than new ones, so accept reads the same pages
            // the user sees. getCount fixes the order as date first, then SMS.
            if (i == 0) return dateFragment;
            else return smsFragment;
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            if (pos == 0) {
                return getString(R.string.app_filtro_titulo_filtro_fecha);
            } else {
                return getString(R.string.app_filtro_titulo_filtro_sms);
            }
        }
    }
}
