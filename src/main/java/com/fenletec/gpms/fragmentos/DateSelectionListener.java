/*
 * Turns the day chosen in a date picker into one bound of the date filter, writing both the
 * fragment's Date field and its label.
 */
package com.fenletec.gpms.fragmentos;

import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Calendar;

final class DateSelectionListener implements DialogInterface.OnClickListener {

    final FragmentoFiltroFecha fragmento;
    final DatePicker picker;
    final boolean isStart;

    DateSelectionListener(FragmentoFiltroFecha fragmento, DatePicker picker, boolean isStart) {
        this.fragmento = fragmento;
        this.picker = picker;
        this.isStart = isStart;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        // Clearing the time fields makes the start bound midnight at the beginning of the chosen
        // day.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        if (isStart) {
            fragmento.startDate = calendar.getTime();
            fragmento.startLabel.setText(fragmento.dateFormat.format(fragmento.startDate));
        } else {
            // Adds 86399 seconds so the end bound is the last second of the chosen day. For
            // example, picking the 5th gives 23:59:59 on the 5th, so messages from that evening
            // still pass.
            calendar.add(Calendar.SECOND, (60 * 60 * 24) - 1);
            fragmento.endDate = calendar.getTime();
            fragmento.endLabel.setText(fragmento.dateFormat.format(fragmento.endDate));
        }
    }
}
