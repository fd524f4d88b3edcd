/*
 * Feeds a ListView-style widget with contacts, each row showing a name, an owner label and a
 * server image loaded with Glide. getView reuses rows through a ViewContact kept in the view's
 * tag. It also wires a click that asks MainApplication to fetch and show that user's profile.
 * addItem updates any entry with the same user id or appends a new one, then refreshes the whole
 * list.
 */
package dalnevan.com.haus.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.component.CircleImageView;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.model.ContactResultVO;

/**
 * Contact list adapter with user images
 */
public class ContactImageAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * The caller's list, shared with the adapter; addItem changes it in place.
     */
    private ArrayList<ContactResultVO> contactVOs;

    public ContactImageAdapter(Context context, ArrayList<ContactResultVO> contactVOs) {
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
        this.contactVOs = contactVOs;
    }

    public void addItem(ContactResultVO contactResultVO) {
        boolean subscribe = false;

        for (int i = 0; i < contactVOs.size(); i++) {
            // Every entry with the same user id is replaced; the loop does not stop at the first
            // hit.
            if (contactVOs.get(i).getUserId() == contactResultVO.getUserId()) {
                subscribe = true;
                contactVOs.set(i, contactResultVO);
            }
        }

        if (!subscribe) {
            contactVOs.add(contactResultVO);
        }
        // Called in both cases, since BaseAdapter has no per-item change notice.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contactVOs.size();
    }

    @Override
    public Object getItem(int position) {
        return contactVOs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay tied to an entry when the list
        // changes.
        return position;
    }

    /**
     * Holds a row's views so findViewById runs only when a row is first inflated.
     */
    static class ViewContact {
        protected CircleImageView IMGContact;
        protected HausTextView LBUserName;
        protected HausTextView LBUserOnwer;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            ViewContact viewContact;

            if (convertView == null) {
                // Inflated with no parent, so the root's layout parameters from XML are not
                // applied.
                convertView = layoutInflater.inflate(R.layout.linear_contact_item, null);

                viewContact = new ViewContact();
                viewContact.IMGContact = (CircleImageView) convertView.findViewById(R.id.IMGContact);
                viewContact.LBUserName = (HausTextView) convertView.findViewById(R.id.username_text);
                viewContact.LBUserOnwer = (HausTextView) convertView.findViewById(R.id.LBUserOnwer);
                convertView.setTag(viewContact);
            } else {
                viewContact = (ViewContact) convertView.getTag();
            }

            viewContact.LBUserName.setText(contactVOs.get(position).getName());
            // The listener reads contactVOs at click time, so it acts on whatever entry sits at
            // this position then.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainApplication.getNeighborDataAndShowProfile(contactVOs.get(position).getUserId());
                }
            });

            // An owner value of 1 shows the label, and anything else hides it with GONE, which
            // also resets a recycled row that showed it before.
            if (contactVOs.get(position).getOwner() == 1) {
                viewContact.LBUserOnwer.setVisibility(View.VISIBLE);
            } else {
                viewContact.LBUserOnwer.setVisibility(View.GONE);
            }

            // The image URL is the images base URL, then "userimages/", then the stored file name.
            String url = RoutesConst.getBaseApplicationURLImages() + "userimages/" + contactVOs.get(position).getImage();

            // A final copy so the Glide listener below can reach this row's views.
            final ViewContact contact = viewContact;

            Glide.with(mContext)
                    .load(url)
                    .asBitmap()
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            // Returning false lets Glide go on to show the error drawable.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Sets the bitmap directly; returning false then lets Glide's into
                            // target set it as well.
                            contact.IMGContact.setImageBitmap(resource);
                            return false;
                        }
                    })
                    .placeholder(R.drawable.ic_user_image)
                    .error(R.drawable.ic_user_image)
                    .into(viewContact.IMGContact);

        } catch (Exception e) {
            // Any failure while filling the row is printed, and the row is returned as far as it
            // got, or null if inflation itself failed.
            e.printStackTrace();
        }
        return convertView;
    }

}
