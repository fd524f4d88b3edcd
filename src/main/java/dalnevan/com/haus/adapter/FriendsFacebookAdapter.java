/*
 * Holds a private list of Facebook friend objects, filled by addAll, and binds each one to a row
 * with its name, checkbox and Glide-loaded picture. The selected flag is stored on the friend
 * objects, so each bind shows it correctly; getAll hands the live list back for the caller to read
 * the flags.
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
import dalnevan.com.haus.model.FacebookFriendVO;

/**
 * Facebook friends to invite. A tap on a row flips the friend's selected flag; the screen reads
 * the flags through getAll() when sending.
 */
public class FriendsFacebookAdapter extends RecyclerView.Adapter<FriendsFacebookAdapter.FriendHolder> {

    /**
     * The adapter's own list; addAll copies references, so toggling a friend here changes the same
     * object the caller passed in.
     */
    private final ArrayList<FacebookFriendVO> values = new ArrayList<>();

    @Override
    public FriendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewRoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.linear_invite_item, parent, false);
        return new FriendHolder(viewRoot);
    }

    @Override
    public void onBindViewHolder(final FriendHolder holder, int position) {
        final FacebookFriendVO facebookFriendVO = values.get(position);

        holder.LBContactName.setText(facebookFriendVO.getName());
        // Set on every bind, as a recycled row still carries the checkbox state of the friend it
        // showed before.
        holder.CBContact.setChecked(facebookFriendVO.isSelected());
        Glide.with(holder.itemView.getContext()).load(facebookFriendVO.getImageUrl())
                .placeholder(R.drawable.ic_user_image).error(R.drawable.ic_user_image).into(holder.IMGContact);
        // Replaced on each bind and tied to this position's friend, so a tap never toggles a
        // friend the row no longer shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                facebookFriendVO.setSelected(!facebookFriendVO.isSelected());
                // Only the tapped row's checkbox is updated; the adapter is not notified.
                holder.CBContact.setChecked(facebookFriendVO.isSelected());
            }
        });
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    /**
     * Shows the given friends in place of the current ones.
     */
    public void addAll(ArrayList<FacebookFriendVO> facebookFriendVOs) {
        // Clearing before adding makes this a replacement; an empty argument leaves no rows.
        values.clear();
        values.addAll(facebookFriendVOs);
        notifyDataSetChanged();
    }

    /**
     * The friends shown; after filter("") that is every loaded friend.
     */
    public ArrayList<FacebookFriendVO> getAll() {
        // This is the field itself, not a copy, so changes the caller makes to it alter what the
        // adapter holds without any notify call.
        return values;
    }

    /**
     * Looks up the picture, name and checkbox views once per inflated row for reuse through
     * recycling.
     */
    public class FriendHolder extends RecyclerView.ViewHolder {
        public final CircleImageView IMGContact;
        public final HausTextView LBContactName;
        public final AppCompatCheckBox CBContact;

        public FriendHolder(View itemView) {
            super(itemView);
            IMGContact = (CircleImageView) itemView.findViewById(R.id.IMGContact);
            LBContactName = (HausTextView) itemView.findViewById(R.id.LBContactName);
            CBContact = (AppCompatCheckBox) itemView.findViewById(R.id.CBContact);
        }
    }
}
