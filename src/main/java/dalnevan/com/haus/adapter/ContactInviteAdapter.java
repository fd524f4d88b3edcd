/*
 * Keeps its own list of contact objects, replaced wholesale by addAll, and binds each one to a row
 * with its name, checkbox and a Glide-loaded photo. The selected state lives on the contact
 * objects, not in the rows, so it survives row recycling and selectAll. Because addAll copies
 * references, the caller's contact objects carry the same flags the rows toggle; a row click
 * updates its checkbox directly without notifying the adapter.
 */
package dalnevan.com.haus.adapter;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.CircleImageView;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.model.ContactFromPhoneVO;

/**
 * Phone contacts to invite. A tap on a row flips the contact's selected flag, which the screen
 * reads from its own list when sending.
 */
public class ContactInviteAdapter extends RecyclerView.Adapter<ContactInviteAdapter.ContactInviteHolder> {

    /**
     * Owned by the adapter: addAll copies the references into it, so clearing it never empties the
     * caller's list.
     */
    private final ArrayList<ContactFromPhoneVO> values = new ArrayList<>();

    @Override
    public ContactInviteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewRoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.linear_invite_item, parent, false);
        return new ContactInviteHolder(viewRoot);
    }

    @Override
    public void onBindViewHolder(final ContactInviteHolder holder, int position) {
        final ContactFromPhoneVO contactFromPhoneVO = values.get(position);

        holder.LBContactName.setText(contactFromPhoneVO.getName());
        // Reset from the model on every bind, because a recycled row still shows the check state
        // of the contact it held before.
        holder.CBContact.setChecked(contactFromPhoneVO.isSelected());
        // The user icon shows while the photo loads and stays in place if loading fails.
        Glide.with(holder.itemView.getContext()).load(contactFromPhoneVO.getImageUrl())
                .placeholder(R.drawable.ic_user_image).error(R.drawable.ic_user_image).into(holder.IMGContact);
        // A fresh listener is set on each bind, capturing this position's contact, so a tap
        // toggles the contact the row shows now and not a stale one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contactFromPhoneVO.setSelected(!contactFromPhoneVO.isSelected());
                // Only this row's checkbox is updated; the adapter is not notified, so no other
                // row redraws.
                holder.CBContact.setChecked(contactFromPhoneVO.isSelected());
            }
        });
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    /**
     * Shows the given contacts in place of the current ones.
     */
    public void addAll(ArrayList<ContactFromPhoneVO> contactFromPhoneVOs) {
        // Clearing first makes this a replacement; passing an empty list leaves no rows.
        values.clear();
        values.addAll(contactFromPhoneVOs);
        notifyDataSetChanged();
    }

    /**
     * Selects every contact shown, so with a filter only the matching ones.
     */
    public void selectAll() {
        for (ContactFromPhoneVO contactFromPhoneVO : values) {
            contactFromPhoneVO.setSelected(true);
        }
        // Redraws every row so each checkbox picks up its new flag in onBindViewHolder.
        notifyDataSetChanged();
    }

    /**
     * Finds the photo, name and checkbox views once per inflated row; recycling then reuses them.
     */
    public class ContactInviteHolder extends RecyclerView.ViewHolder {
        public final CircleImageView IMGContact;
        public final HausTextView LBContactName;
        public final AppCompatCheckBox CBContact;

        public ContactInviteHolder(View itemView) {
            super(itemView);
            IMGContact = (CircleImageView) itemView.findViewById(R.id.IMGContact);
            LBContactName = (HausTextView) itemView.findViewById(R.id.LBContactName);
            CBContact = (AppCompatCheckBox) itemView.findViewById(R.id.CBContact);
        }
    }
}
