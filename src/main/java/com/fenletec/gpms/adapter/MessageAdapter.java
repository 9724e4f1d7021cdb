/*
 * Binds a list of Alert objects to expandable RecyclerView rows built through a generated data
 * binding class, and passes taps to a LocationActionListener. onCreateViewHolder inflates the
 * binding and MessageHolder keeps it, so onBindViewHolder reaches every view through binding
 * fields. As in AlertAdapter, expandedPosition names the one open row, and a title tap changes it
 * and rebinds every row. Each row shows either the attachment's bytes as a rounded picture or a
 * colored text tile, followed by the alert's name, a received count and its last message time.
 */
package com.fenletec.gpms.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenletec.gpms.R;
import com.fenletec.gpms.comun.DateFormatter;
import com.fenletec.gpms.comun.DisplayUtils;
import com.fenletec.gpms.databinding.AdapterListaAlertasRecibidasBinding;
import com.fenletec.gpms.models.Alert;

import java.util.List;
import java.util.Locale;

public final class MessageAdapter extends RecyclerView.Adapter {

    /**
     * Format patterns read once in the constructor; one takes the received count and the other a
     * relative date.
     */
    private String labelReceived;
    /**
     * Kept as given; getItemCount and onBindViewHolder read it directly.
     */
    private List<Alert> items;
    private String labelLastMessage;

    /**
     * -1 means no row is expanded; any other value is compared with each holder's
     * getAdapterPosition() when binding.
     */
    int expandedPosition = -1;

    RecyclerView recyclerView;
    LocationActionListener callback;

    /**
     * Labels are resolved once from the given context. The extra braces around the callback
     * assignment only open a nested block.
     */
    public MessageAdapter(Context context, RecyclerView recyclerView, List<Alert> items,
                          LocationActionListener callback) {
        {
            this.callback = callback;
        }
        this.items = items;
        this.labelReceived = context.getResources().getString(R.string.app_etiqueta_mensajes_recibidos);
        this.labelLastMessage = context.getResources().getString(R.string.app_etiqueta_ultimo_mensaje);
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        AdapterListaAlertasRecibidasBinding adapterBinding =
                AdapterListaAlertasRecibidasBinding.inflate(layoutInflater, viewGroup);
        return new MessageHolder(adapterBinding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This adapter only ever creates MessageHolder instances, so the cast holds.
        final MessageHolder messageHolder = (MessageHolder) holder;
        final Alert alert;

        alert = items.get(position);

        // The image view's context supplies the resources for the rounded drawable and the tile
        // color.
        Context context = messageHolder.binding.imageContacto.getContext();

        // Only the row at expandedPosition shows its detail view and the upward caret; every other
        // row is collapsed.
        if (messageHolder.getAdapterPosition() == expandedPosition) {
            messageHolder.binding.vistaDetalle.setVisibility(View.VISIBLE);
            messageHolder.binding.iconCaretDown.setImageResource(R.drawable.ic_caret_up);
        } else {
            messageHolder.binding.vistaDetalle.setVisibility(View.GONE);
            messageHolder.binding.iconCaretDown.setImageResource(R.drawable.ic_caret_down);
        }

        messageHolder.binding.layoutTitulo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A closed row takes expandedPosition and an open one resets it to -1. Starting
                // the transition before the full rebind animates the change and closes any other
                // open row.
                if (messageHolder.binding.vistaDetalle.getVisibility() == View.GONE) {
                    expandedPosition = messageHolder.getAdapterPosition();
                } else {
                    expandedPosition = -1;
                }
                TransitionManager.beginDelayedTransition(recyclerView);
                notifyDataSetChanged();
            }
        });

        //vista para el nombre o la imagen
        if (alert.attachment.data != null) {
            Bitmap image = BitmapFactory.decodeByteArray(alert.attachment.data, 0,
                    alert.attachment.data.length);

            // round the picture into a circle
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), image);
            // The corner radius is half the larger side; for example, a 120 by 80 bitmap gets a
            // radius of 60.
            float radio = Math.max(image.getWidth(), image.getHeight()) / 2.0f;
            drawable.setCornerRadius(radio);
            messageHolder.binding.imageContacto.setImageDrawable(drawable);
            // The initials are hidden so that a recycled row shows only the picture.
            messageHolder.binding.textIniciales.setVisibility(View.GONE);
        } else {
            String account = alert.attachment.mimeType;
            String letterTileText;
            // The tile text comes from getInitials when mimeType is non-empty. Otherwise the
            // alert's label is used, cut to its first three characters when longer than two, so
            // "Casa" becomes "Cas" and "Yo" stays "Yo".
            if (account != null && !account.isEmpty()) {
                letterTileText = DisplayUtils.getInitials(account);
            } else {
                String label = alert.label;
                letterTileText = label;
                if (label.length() > 2) {
                    letterTileText = letterTileText.substring(0, 3);
                }
            }
            messageHolder.binding.textIniciales.setText(letterTileText);
            messageHolder.binding.textIniciales.setVisibility(View.VISIBLE);
            // Draw a background color.
            Drawable background = messageHolder.binding.imageContacto.getDrawable();
            // The tile color is applied as a SRC_ATOP filter over the image view's current
            // drawable, so the color covers that drawable only where it is opaque.
            background.setColorFilter(
                    DisplayUtils.getLetterTileColor(context, alert.attachment.mimeType),
                    PorterDuff.Mode.SRC_ATOP);
            messageHolder.binding.imageContacto.setImageDrawable(background);
        }

        messageHolder.binding.textNombreAlerta.setText(alert.label);
        // sortOrder fills the received count. Both text lines are formatted with the device's
        // default locale, and lastUpdate becomes relative text through DateFormatter.
        messageHolder.binding.textNumMensajes.setText(String.format(Locale.getDefault(), labelReceived, alert.sortOrder));
        String lastMessageDate = DateFormatter.formatRelativeDate(messageHolder.binding.textUltimoMensaje.getContext(), alert.lastUpdate, true, true);
        String timeReceived = String.format(Locale.getDefault(), labelLastMessage, lastMessageDate);
        messageHolder.binding.textUltimoMensaje.setText(timeReceived);

        // Tapping the picture frame or the info area passes only the alert id to onItemDeselected;
        // sortOrder plays no part here.
        messageHolder.binding.frameImagen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onItemDeselected(alert.alertId);
            }
        });

        messageHolder.binding.layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onItemDeselected(alert.alertId);
            }
        });


        // Delete passes the whole alert to onRemove; the list is not changed here.
        messageHolder.binding.buttonEliminarAlerta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onRemove(alert);
            }
        });

        // The rename button calls onShare with the whole alert.
        messageHolder.binding.buttonCambiarNombre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onShare(alert);
            }
        });

    }

    /**
     * Reports the current size of the list given to the constructor.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Non-static inner class that holds the generated binding; the binding's root view is the row
     * that RecyclerView recycles.
     */
    final class MessageHolder extends RecyclerView.ViewHolder {
        AdapterListaAlertasRecibidasBinding binding;

        MessageHolder(AdapterListaAlertasRecibidasBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
