/*
 * Binds a list of Alert objects to expandable RecyclerView rows and passes row actions to a
 * LocationActionListener. The constructor reads the label patterns and pixel widths once.
 * onCreateViewHolder inflates a row, AlertHolder caches its views, and onBindViewHolder fills them
 * from the alert at that position. One shared field, expandedPosition, records the single row
 * whose detail view is open; a title click changes it and rebinds every row. Rows are recycled, so
 * each bind resets visibility, typeface and listeners before applying the alert's own values, and
 * each click listener captures the alert bound at that moment.
 */
package com.fenletec.gpms.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.transition.TransitionManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.fenletec.gpms.R;
import com.fenletec.gpms.comun.DateFormatter;
import com.fenletec.gpms.comun.DisplayUtils;
import com.fenletec.gpms.models.Alert;
import com.fenletec.gpms.models.Attachment;

import java.util.List;
import java.util.Locale;

public final class AlertAdapter extends RecyclerView.Adapter {


    /**
     * getItemCount and onBindViewHolder read this list directly, so a caller that changes it must
     * notify the adapter before the rows reflect the change.
     */
    public List<Alert> items;

    /**
     * Created once from the constructor's context and reused for every attachment image loaded in
     * onBindViewHolder.
     */
    private RequestManager glideManager;

    /**
     * Resource strings used as format patterns; in onBindViewHolder each one receives one
     * formatted date or count.
     */
    private String labelLastMessage;
    private String labelSentMessages;

    /**
     * Pixel widths for the avatar column, converted once by dpToPx. The column is 30dp when there
     * are two or more attachments and 60dp when there is one.
     */
    private int smallWidth, largeWidth;

    /**
     * Adapter position of the only expanded row, or -1 when no row is expanded. A title click sets
     * it, and every bind compares the holder's position with it.
     */
    int expandedPosition = -1;

    /**
     * The list this adapter fills; its layout changes are animated when a row expands or
     * collapses.
     */
    RecyclerView recyclerView;

    /**
     * Receives every row action; which method is called depends on the control tapped and on the
     * alert's state.
     */
    LocationActionListener callback;

    private String labelScheduledFor;

    /**
     * Patterns for the next-location and next-SMS lines, which show only when the alert's
     * notifyOnly flag is set.
     */
    private String labelNextLocation;
    private String labelNextSms;

    /**
     * Labels and widths are resolved once from the given context and kept for the adapter's life,
     * so binding never looks them up again.
     */
    public AlertAdapter(Context context, RecyclerView recyclerView, List<Alert> items,
                        LocationActionListener callback) {
        this.items = items;
        this.callback = callback;
        this.glideManager = Glide.with(context);
        this.labelLastMessage = context.getResources().getString(R.string.app_etiqueta_ultimo_mensaje);
        this.labelSentMessages = context.getResources().getString(R.string.app_etiqeuta_mensajes_enviados);
        this.labelScheduledFor = context.getResources().getString(R.string.app_etiqueta_programada_para);
        this.labelNextLocation = context.getString(R.string.app_adaptador_proximo_registro_ubi);
        this.labelNextSms = context.getString(R.string.app_adaptador_proximo_envio_sms);
        this.smallWidth = dpToPx(30, context);
        this.largeWidth = dpToPx(60, context);
        this.recyclerView = recyclerView;
    }

    /**
     * Scales dp by densityDpi over the 160 dpi baseline and truncates to int. For example, 30dp at
     * 480 dpi gives 30 * 3.0 = 90 px, and at 240 dpi gives 45 px. Because densityDpi is held as a
     * float, the ratio keeps its fraction.
     */
    private static int dpToPx(float dp, Context context) {
        float densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        return (int) (dp * (densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The row is inflated with the parent so the parent's layout params apply, but it is not
        // attached, because RecyclerView adds the view itself.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_lista_alertas_salida, viewGroup, false);
        return new AlertHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever creates AlertHolder instances.
        final AlertHolder holder = (AlertHolder) viewHolder;
        final Alert alert = items.get(i);


        // The two schedule lines show only for alerts with notifyOnly set. Both branches set
        // visibility so that a recycled row never keeps the previous alert's state.
        if (alert.notifyOnly) {
            holder.nextLocationText.setVisibility(View.VISIBLE);
            holder.nextSmsText.setVisibility(View.VISIBLE);
        } else {
            holder.nextLocationText.setVisibility(View.GONE);
            holder.nextSmsText.setVisibility(View.GONE);
        }

        // Only the row that matches expandedPosition opens its detail view, and its caret switches
        // to the upward icon while it is open.
        if (holder.getAdapterPosition() == expandedPosition) {
            holder.detailView.setVisibility(View.VISIBLE);
            holder.caretDown.setImageResource(R.drawable.ic_caret_up);
        } else {
            holder.detailView.setVisibility(View.GONE);
            holder.caretDown.setImageResource(R.drawable.ic_caret_down);
        }

        holder.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail view's current visibility decides the toggle: a closed row becomes
                // the one expanded row, and an open row sets -1 so no row is open. A holder with
                // no adapter position returns NO_POSITION, which is also -1, so nothing expands.
                if (holder.detailView.getVisibility() == View.GONE) {
                    expandedPosition = holder.getAdapterPosition();
                } else {
                    expandedPosition = -1;
                }
                // The transition must start before the rebind so the visibility changes caused by
                // notifyDataSetChanged are animated. Rebinding every row also closes whichever row
                // was open before.
                TransitionManager.beginDelayedTransition(recyclerView);
                notifyDataSetChanged();
            }
        });

        holder.nameText.setText(alert.label);
        // The listener of the row's previous binding is taken off first, so setting the switch
        // reports nothing.
        holder.activeSwitch.setOnCheckedChangeListener(null);
        // The switch reflects notifyOnly. The new listener is attached near the end of this
        // method, only after this state is in place.
        holder.activeSwitch.setChecked(alert.notifyOnly);

        // Both schedule lines are filled on every bind, even when hidden. Each time is turned into
        // relative text by DateFormatter and placed in its pattern with Locale.US.
        long geoPointTime = alert.getNextVisitTime();
        String geoPointTimeDate = DateFormatter.formatRelativeDate(holder.lastMessageText.getContext(),
                geoPointTime, true, true);
        String geoPointNotificationTime = String.format(Locale.US, labelNextLocation, geoPointTimeDate);
        holder.nextLocationText.setText(geoPointNotificationTime);


        long timeStamp = alert.getNextTriggerTime();
        String smsTimeDate = DateFormatter.formatRelativeDate(holder.lastMessageText.getContext(),
                timeStamp, true, true);
        String smsNotificationDate = String.format(Locale.US, labelNextSms, smsTimeDate);
        holder.nextSmsText.setText(smsNotificationDate);

        // An alert counts as scheduled only while its trigger time is still after the current
        // clock; a trigger time equal to now counts as passed.
        boolean scheduled = alert.getTriggerTime() > System.currentTimeMillis();
        if (scheduled) {
            String programmedTime = DateFormatter.formatRelativeDate(holder.lastMessageText.getContext(),
                    alert.getTriggerTime(), true, true);
            // When the alert is scheduled, the message line shows the scheduled time in italics
            // and the sent count is hidden.
            String programmedMessage = String.format(labelScheduledFor, programmedTime);
            holder.lastMessageText.setText(programmedMessage);
            holder.lastMessageText.setTypeface(null, Typeface.ITALIC);
            holder.sentCountText.setVisibility(View.GONE);
        } else {
            // sortOrder fills the sent-count pattern here; the same field also chooses the click
            // action further down.
            String sentMessages = String.format(labelSentMessages, alert.sortOrder);
            holder.sentCountText.setText(sentMessages);
            holder.sentCountText.setVisibility(View.VISIBLE);
        }

        // A lastUpdate of zero or less means there is no valid message; a scheduled alert keeps its
        // scheduled text. The typeface is set in both branches because a recycled holder may still
        // be italic.
        if (!scheduled && alert.lastUpdate > 0) {
            holder.lastMessageText.setTypeface(null, Typeface.NORMAL);
            String messageDate = DateFormatter.formatRelativeDate(holder.lastMessageText.getContext(),
                    alert.lastUpdate, true, true);
            String lastMessage = String.format(labelLastMessage, messageDate);
            holder.lastMessageText.setText(lastMessage);
        } else if (!scheduled) {
            holder.lastMessageText.setTypeface(null, Typeface.ITALIC);
            holder.lastMessageText.setText(R.string.app_no_hay_mensajes_validos);
        }

        // A reused row may still show another binding's avatars, so every slot starts hidden and
        // the loop below shows the ones in use. A null or empty list skips all avatar setup.
        holder.topLeftImage.setVisibility(View.GONE);
        holder.topLeftColor.setVisibility(View.GONE);
        holder.topRightImage.setVisibility(View.GONE);
        holder.topRightColor.setVisibility(View.GONE);
        holder.bottomRightImage.setVisibility(View.GONE);
        holder.bottomRightColor.setVisibility(View.GONE);
        // Slot layout and avatar filling run only when the alert has at least one attachment.
        if (alert.attachments != null && alert.attachments.size() > 0) {

            int attachments = alert.attachments.size();
            // Layout by count: one attachment shows only top-left, with the left column at 60dp.
            // Two hide bottom-right. Two or more set the left column to 30dp.
            if (attachments == 2) {
                holder.bottomRightImage.setVisibility(View.GONE);
                holder.bottomRightColor.setVisibility(View.GONE);
            } else if (attachments == 1) {
                holder.topRightImage.setVisibility(View.GONE);
                holder.topRightColor.setVisibility(View.GONE);
                holder.topLeftImage.getLayoutParams().width = largeWidth;
                holder.topLeftColor.getLayoutParams().width = largeWidth;
                holder.leftContainer.getLayoutParams().width = largeWidth;
            }
            if (attachments != 1) {
                holder.topLeftImage.getLayoutParams().width = smallWidth;
                holder.topLeftColor.getLayoutParams().width = smallWidth;
                holder.leftContainer.getLayoutParams().width = smallWidth;
            }

            // contactCount is the slot index: 0 is top-left, 1 is top-right and 2 is bottom-right.
            int contactCount = 0;

            for (Attachment attachment : alert.attachments) {

                switch (contactCount) {
                    case 0:
                        // An attachment with bytes shows as a center-cropped bitmap loaded by
                        // Glide with full disk caching. One without bytes shows a text tile whose
                        // initials and background color both come from its mimeType.
                        if (attachment.data != null) {
                            holder.topLeftImage.setVisibility(View.VISIBLE);
                            holder.topLeftColor.setVisibility(View.GONE);

                            // Glide loads the bytes asynchronously into a target wrapping this
                            // ImageView, so the picture can appear after binding returns.
                            glideManager.load(attachment.data).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
                                    .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(holder.topLeftImage));
                        } else {
                            holder.topLeftImage.setVisibility(View.GONE);
                            holder.topLeftColor.setText(DisplayUtils.getInitials(attachment.mimeType));
                            holder.topLeftColor.setBackgroundColor(DisplayUtils.getLetterTileColor(
                                    holder.topLeftColor.getContext(), attachment.mimeType));
                            holder.topLeftColor.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 1:
                        // Makes the same image-or-tile choice as slot 0, for the top-right pair.
                        if (attachment.data != null) {
                            holder.topRightImage.setVisibility(View.VISIBLE);
                            holder.topRightColor.setVisibility(View.GONE);
                            glideManager.load(attachment.data).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
                                    .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(holder.topRightImage));
                        } else {
                            holder.topRightImage.setVisibility(View.GONE);
                            holder.topRightColor.setText(DisplayUtils.getInitials(attachment.mimeType));
                            holder.topRightColor.setBackgroundColor(DisplayUtils.getLetterTileColor(
                                    holder.topRightColor.getContext(), attachment.mimeType));
                            holder.topRightColor.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 2:
                        // Makes the same choice again for the bottom-right pair, the last slot
                        // filled.
                        if (attachment.data != null) {
                            holder.bottomRightImage.setVisibility(View.VISIBLE);
                            holder.bottomRightColor.setVisibility(View.GONE);
                            glideManager.load(attachment.data).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
                                    .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(holder.bottomRightImage));
                        } else {
                            holder.bottomRightImage.setVisibility(View.GONE);
                            holder.bottomRightColor.setText(DisplayUtils.getInitials(attachment.mimeType));
                            holder.bottomRightColor.setBackgroundColor(DisplayUtils.getLetterTileColor(
                                    holder.bottomRightColor.getContext(), attachment.mimeType));
                            holder.bottomRightColor.setVisibility(View.VISIBLE);

                        }
                        break;
                }
                // The index stops after slot 2. For five attachments the loop fills slots 0, 1 and
                // 2, breaks on the third pass, and never reads the last two.
                if (contactCount == 2) {
                    break;
                } else {
                    contactCount++;
                }
            }
        }

        // The basic info area and the detail view respond the same way. An alert with a positive
        // sortOrder goes by id to onItemDeselected; any other alert, with zero or negative
        // sortOrder, goes whole to onShare.
        holder.basicInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alert.sortOrder > 0) {
                    callback.onItemDeselected(alert.alertId);
                } else {
                    callback.onShare(alert);
                }
            }
        });
        // Mirrors the basic info handler so the expanded detail view responds to taps the same
        // way.
        holder.detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alert.sortOrder > 0) {
                    callback.onItemDeselected(alert.alertId);
                } else {
                    callback.onShare(alert);
                }
            }
        });

        // Delete hands the whole alert to onRemove; the adapter does not change its own list here.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onRemove(alert);
            }
        });

        // Attached only after setChecked above, so the state set during binding is not reported.
        // Turning the switch on sends the alert id to onItemSelected; turning it off sends the
        // whole alert to onEdit.
        holder.activeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean state) {
                if (state == true) {
                    callback.onItemSelected(alert.alertId);
                } else {
                    callback.onEdit(alert);
                }
            }
        });

        // The edit button calls onShare, the same method the info area uses for alerts without a
        // positive sortOrder.
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onShare(alert);
            }
        });
    }

    /**
     * Reads the shared list on each call, so it always matches the list's current size.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The value from super is discarded; each row's id is its alert's alertId.
     */
    @Override
    public long getItemId(int position) {
        super.getItemId(position);
        return items.get(position).alertId;
    }

    /**
     * Looks up every row view once, when the row is inflated, so binding only reads these fields.
     */
    static final class AlertHolder extends RecyclerView.ViewHolder {


        /**
         * Tapping this area toggles the row between expanded and collapsed.
         */
        View titleLayout;

        View basicInfoLayout;
        /**
         * Each avatar slot pairs an image view for attachment bytes with a text view for the
         * initials tile; binding shows at most one of the two.
         */
        ImageView topLeftImage;
        TextView topLeftColor;

        ImageView topRightImage;
        TextView topRightColor;

        ImageView bottomRightImage;
        TextView bottomRightColor;

        /**
         * Column that holds the left slot; its width is set together with the top-left views to
         * either 30dp or 60dp.
         */
        View leftContainer;

        TextView nameText;
        TextView sentCountText;
        TextView lastMessageText;

        SwitchCompat activeSwitch;


        /**
         * Next-location line, visible only when notifyOnly is set.
         */
        TextView nextLocationText;

        TextView nextSmsText;


        /**
         * Shows ic_caret_up while the detail view is open and ic_caret_down otherwise.
         */
        ImageView caretDown;
        View detailView;
        View deleteButton;
        View editButton;

        /**
         * The casts assume the layout binds these ids to these widget types. A mismatch throws
         * here, when the row is created, rather than during binding.
         */
        AlertHolder(View view) {
            super(view);

            titleLayout = view.findViewById(R.id.app_layout_titulo);

            topLeftImage = (ImageView) view.findViewById(R.id.top_left_image);
            topLeftColor = (TextView) view.findViewById(R.id.top_left_color);
            topRightImage = (ImageView) view.findViewById(R.id.top_right_image);
            topRightColor = (TextView) view.findViewById(R.id.top_right_color);
            bottomRightImage = (ImageView) view.findViewById(R.id.bottom_right_image);
            bottomRightColor = (TextView) view.findViewById(R.id.bottom_right_color);

            leftContainer = view.findViewById(R.id.left_container);

            nameText = (TextView) view.findViewById(R.id.app_text_nombre_alerta);
            sentCountText = (TextView) view.findViewById(R.id.app_text_num_mensajes_enviados);
            lastMessageText = (TextView) view.findViewById(R.id.app_text_ultimo_mensaje);
            activeSwitch = (SwitchCompat) view.findViewById(R.id.app_switch_activar_alerta);

            nextLocationText = (TextView) view.findViewById(R.id.app_text_info_proxima_ubicacion);
            nextSmsText = (TextView) view.findViewById(R.id.app_text_proximo_sms);

            caretDown = (ImageView) view.findViewById(R.id.app_icon_caret_down);
            detailView = view.findViewById(R.id.app_vista_detalle);
            basicInfoLayout = view.findViewById(R.id.app_layout_info_basica);
            deleteButton = view.findViewById(R.id.app_boton_eliminar_alerta);
            editButton = view.findViewById(R.id.app_boton_editar_alerta);

        }
    }
}
