/*
 * Shows a list of Attachment items as picker rows and keeps a caller-owned selection list in step
 * with taps. Binding fills each row with a circular Glide photo when data is set, or else a
 * coloured tile of initials from mimeType. It also shows description, tags the row with a copy of
 * the item, and marks rows whose fileName is selected in bold. A tap on a row adds or removes that
 * copy in selectedContacts, notifies ContactSelectionListener and rebinds every row. Rows slide in
 * with an animation the first time each new furthest position is bound.
 */
package com.fenletec.gpms.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.fenletec.gpms.R;
import com.fenletec.gpms.comun.DisplayUtils;
import com.fenletec.gpms.models.Attachment;

import java.util.List;

public final class ContactPickerAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * Highest position that has played the entry animation; starting at -1 lets position 0 animate
     * on its first bind.
     */
    private int lastAnimatedPosition = -1;
    private RequestManager glide;
    private List<Attachment> contacts;
    /**
     * Shared with the caller: taps add and remove items in this very list, so the caller sees each
     * change.
     */
    List<Attachment> selectedContacts;
    /**
     * Told after each tap adds or removes an item; it receives no item, so the current selection
     * is held only in selectedContacts.
     */
    ContactSelectionListener selectionListener;

    public ContactPickerAdapter(Context context, List<Attachment> contacts,
                                List<Attachment> selectedContacts, ContactSelectionListener listener) {
        this.context = context;
        // One Glide RequestManager is made from the constructor's context and reused for every
        // row's photo request.
        glide = Glide.with(context);
        this.contacts = contacts;
        this.selectedContacts = selectedContacts;
        selectionListener = listener;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_lista_contacto, parent, false);
        return new ContactViewHolder(view);
    }

    /**
     * Stops any entry animation still running when a row leaves the window, so a recycled view is
     * not left mid-animation.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        ((ContactViewHolder) holder).itemView.clearAnimation();
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ContactViewHolder holder = (ContactViewHolder) viewHolder;
        Attachment contact = contacts.get(position);
        holder.nameText.setText(contact.mimeType);
        // Reset to normal before the selection check, since a recycled holder may still be bold
        // from an earlier row.
        holder.nameText.setTypeface(null, Typeface.NORMAL);

        if (contact.data != null) {
            // The photo is decoded as a bitmap, center-cropped and cached on disk in all forms,
            // then set through the target below.
            glide.load(contact.data)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(holder.photo) {
                        // Wraps the loaded bitmap in a circular drawable instead of setting it as
                        // is.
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
            holder.photo.setVisibility(View.GONE);
            View iconView = holder.iconText;
            // The tile colour is derived from the mimeType text; the cast below requires the
            // tile's background to be a GradientDrawable.
            int color = DisplayUtils.getLetterTileColor(context, contact.mimeType);
            if (iconView != null) {
                ((GradientDrawable) iconView.getBackground()).setColor(color);
            }

            holder.iconText.setVisibility(View.VISIBLE);
            // Initials are the first letter of each space-separated word, upper-cased; "ana maria"
            // gives "AM". Extra spaces, or an empty name, give empty words, which are skipped.
            String[] letters = contact.mimeType.split(" ");
            String initials = "";
            for (String word: letters) {
                if (!word.isEmpty()) {
                    initials += word.substring(0, 1).toUpperCase();
                }
            }
            holder.iconText.setText(initials);
        }

        // Clears views added to this container by an earlier binding of a recycled holder.
        holder.phoneContainer.removeAllViews();

        holder.singleNumberText.setVisibility(View.VISIBLE);
        holder.singleNumberText.setText(contact.description);

        View view = holder.itemView;
        // The tag is a new copy with description as its number, so clickListener compares and
        // stores copies rather than the items of contacts.
        view.setTag(generateTaggedContact(contact, contact.description));
        view.setOnClickListener(clickListener);

        // A row is bold when its fileName matches any selected item; a null selection leaves every
        // row normal.
        if (selectedContacts != null) {
            for (Attachment selected: selectedContacts) {
                if (contact.fileName.equals(selected.fileName)) {
                    holder.nameText.setTypeface(null, Typeface.BOLD);
                    break;
                }
            }
        }

        // Animates only rows beyond the furthest reached so far: after binding up to position 5,
        // scrolling back to 3 plays nothing.
        if (position > lastAnimatedPosition) {
            view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.animation_up));
            lastAnimatedPosition = position;
        }
    }

    /**
     * Copies the four fields the listeners read, putting number in place of description.
     */
    private Attachment generateTaggedContact(Attachment contact, String number) {
        Attachment tagged = new Attachment();
        tagged.mimeType = contact.mimeType;
        tagged.fileName = contact.fileName;
        tagged.data = contact.data;
        tagged.description = number;
        return tagged;
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    final class ContactViewHolder extends RecyclerView.ViewHolder {
        TextView iconText;
        ImageView photo;
        TextView nameText;
        LinearLayout phoneContainer;
        TextView singleNumberText;

        ContactViewHolder(View view) {
            super(view);
            iconText = (TextView) view.findViewById(R.id.app_text_icono_contacto);
            phoneContainer = (LinearLayout) view.findViewById(R.id.linear_numeros);
            photo = (ImageView) view.findViewById(R.id.app_image_icono_contacto);
            nameText = (TextView) view.findViewById(R.id.app_text_nombre_contacto);
            singleNumberText = (TextView) view.findViewById(R.id.app_text_numero_unico);
        }
    }
    private CompoundButton.OnCheckedChangeListener checkChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    Attachment contact = (Attachment) button.getTag();

                    if (checked) {
                        Attachment savedContact = null;
                        for (Attachment selected : selectedContacts) {
                            if (contact.fileName.equals(selected.fileName) && contact.description.equals(selected.description)) {
                                savedContact = selected;
                                break;
                            }
                        }
                        if (savedContact == null) {
                            selectedContacts.add(contact);
                            selectionListener.onSelected();
                        }
                    } else {
                        if (selectedContacts.contains(contact)) {
                            selectedContacts.remove(contact);
                            selectionListener.onDeselected();
                        }
                    }
                    notifyDataSetChanged();
                }
            };
    /**
     * A match on both fileName and description means the tapped copy is already selected, so it is
     * removed; otherwise it is added. Removal goes through List.remove with the tag copy, so it
     * relies on Attachment's equality. Every row is then rebound so the bold names follow the new
     * selection.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Attachment contact = (Attachment) view.getTag();
            Attachment savedContact = null;
            for (Attachment selected: selectedContacts) {
                if (contact.fileName.equals(selected.fileName) && contact.description.equals(selected.description)) {
                    savedContact = selected;
                    break;
                }
            }
            if (savedContact == null) {
                selectedContacts.add(contact);
                selectionListener.onSelected();
            } else {
                selectedContacts.remove(contact);
                selectionListener.onDeselected();
            }
            notifyDataSetChanged();
        }
    };
}
