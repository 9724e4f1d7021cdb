/*
 * Lists SmsFilterItem rows, each with a check box, a title holding a formatted date and a count of
 * locations. The incoming flag, fixed at construction, picks which Record field supplies the date
 * and which string pattern frames it. Toggling the check box reports the record's recordId to
 * SmsFilterListener. The adapter reads item.checked when binding but does not write it back.
 */
package com.fenletec.gpms.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fenletec.gpms.R;
import com.fenletec.gpms.models.Record;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class SmsFilterAdapter extends RecyclerView.Adapter {
    private List<SmsFilterItem> items;
    private Context context;
    private boolean incoming;
    private DateFormat dateFormat;
    SmsFilterListener smsListener;

    public SmsFilterAdapter(Context context, SmsFilterListener listener, List<SmsFilterItem> items, boolean incoming) {
        smsListener = listener;
        this.items = items;
        this.context = context;
        this.incoming = incoming;
        // Full date with short time, in the device's default locale.
        this.dateFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adaptador_filtro_sms, parent, false);
        return new SmsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final SmsViewHolder holder = (SmsViewHolder) viewHolder;
        final SmsFilterItem item = items.get(position);
        String pattern = context.getString(R.string.app_filtro_format_numero_ubicaciones);
        // Locale.US keeps the count's digits in ASCII whatever the device locale; only the pattern
        // text is localized.
        holder.countText.setText(String.format(Locale.US, pattern, item.locationCount));
        String text;
        // Incoming rows are dated by sms.deadline and outgoing rows by sms.updatedAt, each with
        // its own pattern.
        if (incoming) {
            pattern = context.getString(R.string.app_filtro_format_sms_recibido);
            text = String.format(Locale.US, pattern, dateFormat.format(new Date(item.sms.deadline)));
        } else {
            pattern = context.getString(R.string.app_filtro_format_sms_enviado);
            text = String.format(Locale.US, pattern, dateFormat.format(new Date(item.sms.updatedAt)));
        }
        holder.titleText.setText(text);
        // The listener of the row's previous binding is taken off first, so setting the box
        // reports nothing.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(item.checked);
        // The new listener captures this row's item, so a recycled box reports the id of the item
        // it now shows.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    smsListener.onSmsChecked(item.sms.recordId);
                } else {
                    smsListener.onSmsUnchecked(item.sms.recordId);
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // The row id is the record's recordId.
        return items.get(position).sms.recordId;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Row model: checked sets the box's state when bound, and sms supplies the id and dates.
     */
    public static final class SmsFilterItem {
        public int locationCount;
        public boolean checked;
        public Record sms;
    }

    /**
     * Receives the recordId of each record whose box the user checks or unchecks.
     */
    public interface SmsFilterListener {
        void onSmsChecked(long smsId);
        void onSmsUnchecked(long smsId);
    }

    final class SmsViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        TextView titleText;
        TextView countText;

        SmsViewHolder(View view) {
            super(view);
            checkBox = (CheckBox) view.findViewById(R.id.app_filtro_check_sms);
            titleText = (TextView) view.findViewById(R.id.app_filtro_titulo_sms);
            countText = (TextView) view.findViewById(R.id.app_filtro_numero_ubicaciones);
        }
    }
}
