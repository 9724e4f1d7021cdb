/*
 * Shows the chosen Attachment items as removable chips. Each row gets a circular Glide photo when
 * data is set, or else a coloured tile with initials from mimeType, plus the first word of
 * mimeType as its name. The description is shown in parentheses only when another item shares the
 * same fileName, so entries of one fileName can be told apart. The delete button hands the row's
 * item to ContactRemoveListener.
 */
package com.fenletec.gpms.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.fenletec.gpms.R;
import com.fenletec.gpms.comun.DisplayUtils;
import com.fenletec.gpms.models.Attachment;

import java.util.List;

public final class SelectedContactsAdapter extends RecyclerView.Adapter {
    private List<Attachment> contacts;
    ContactRemoveListener removeListener;
    Context context;

    public SelectedContactsAdapter(Context context, List<Attachment> contacts, ContactRemoveListener listener) {
        this.context = context;
        this.contacts = contacts;
        removeListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder
    onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_lista_contactos_agregados, parent, false);
        return new SelectedContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final SelectedContactViewHolder holder = (SelectedContactViewHolder) viewHolder;
        final Attachment contact = contacts.get(position);
        // The photo is loaded as a bitmap, center-cropped and cached on disk in all forms, then
        // wrapped in a circular drawable in setResource.
        if (contact.data != null) {
            Glide.with(context).load(contact.data)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(holder.photo) {
                        @Override protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable picture =
                                    RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            picture.setCircular(true);
                            holder.photo.setImageDrawable(picture);
                        }
                    });
            holder.photo.setVisibility(View.VISIBLE);
            holder.iconText.setVisibility(View.GONE);
        } else {
            View iconView = holder.iconText;
            // The cast requires the tile background to be a GradientDrawable; its colour is
            // derived from the mimeType text.
            int color = DisplayUtils.getLetterTileColor(context, contact.mimeType);
            if (iconView != null) {
                ((GradientDrawable) iconView.getBackground()).setColor(color);
            }
            holder.photo.setVisibility(View.GONE);
            holder.iconText.setVisibility(View.VISIBLE);

            String initials = "";
            String name = contact.mimeType;
            // A null or empty mimeType leaves the initials empty; "ana maria" gives "AM".
            if (name != null && !name.equals("")) {
                String[] letters = name.split(" ");
                for (String word : letters) {
                    // Extra spaces give empty words, which are skipped.
                    if (!word.isEmpty()) {
                        initials += word.substring(0, 1).toUpperCase();
                    }
                }
            }
            holder.iconText.setText(initials);
        }

        // Counts items sharing this fileName, this one included: with fileNames 7, 7 and 9, both 7
        // rows show "(description)" and the 9 row hides it.
        int count = 0;
        for (Attachment item : contacts) {
            if (item.fileName.equals(contact.fileName)) {
                count++;
            }
        }

        if (count > 1) {
            holder.numberText.setVisibility(View.VISIBLE);
            holder.numberText.setText("(" + contact.description + ")");

        } else {
            holder.numberText.setVisibility(View.GONE);
        }
        // Only the first word is shown: "ana maria" gives "ana"; a one-word value is shown whole,
        // and null or empty gives an empty name.
        if (contact.mimeType != null && !contact.mimeType.equals("")) {
            if (contact.mimeType.contains(" ")) {
                holder.nameText.setText(contact.mimeType.substring(0,
                        contact.mimeType.indexOf(' ')));
            } else {
                holder.nameText.setText(contact.mimeType);
            }
        } else {
            holder.nameText.setText("");
        }
        // The listener gets the bound item itself; this adapter neither removes it nor notifies
        // any change.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeListener.remove(contact);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        super.getItemId(position);
        // fileName must hold a decimal long, or Long.parseLong throws NumberFormatException.
        return Long.parseLong(contacts.get(position).fileName);
    }

    final class SelectedContactViewHolder extends RecyclerView.ViewHolder {
        ImageView photo;
        TextView nameText;
        ImageView deleteButton;
        TextView iconText;
        TextView numberText;

        SelectedContactViewHolder(View view) {
            super(view);

            photo = (ImageView) view.findViewById(R.id.app_image_imagen_contacto);
            nameText = (TextView) view.findViewById(R.id.app_text_nombre_contacto);
            deleteButton = (ImageView) view.findViewById(R.id.app_image_eliminar_contacto);
            iconText = (TextView) view.findViewById(R.id.app_text_icono_contacto);
            numberText = (TextView) view.findViewById(R.id.app_text_numero);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (contacts != null) ? contacts.size() : 0;
    }
}
