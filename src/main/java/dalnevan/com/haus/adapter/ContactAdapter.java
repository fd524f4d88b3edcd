/*
 * Shows the contact list held in a ContactsVO, one row per contact with its name and photo.
 * onBindViewHolder reads the contact at the position and calls setContactImage. That method loads
 * the photo from the device contacts provider on the calling thread each time a row is bound,
 * falling back to a default image. ContactHolder caches the two views a row needs.
 */
package dalnevan.com.haus.adapter;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.CircleImageView;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.model.ContactVO;
import dalnevan.com.haus.model.ContactsVO;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactHolder> {

    private final Activity activity;
    /**
     * Read through getContactsVO() on every call, so changes to that list show after the next
     * notify.
     */
    private final ContactsVO values;

    public ContactAdapter (Activity activity, ContactsVO values) {
        this.activity = activity;
        this.values = values;
    }

    @Override
    public ContactAdapter.ContactHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewRoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.linear_contact_item, parent, false);
        return new ContactAdapter.ContactHolder(viewRoot);
    }

    @Override
    public void onBindViewHolder(ContactHolder holder, int position) {
        ContactVO contactVO = values.getContactsVO().get(position);

        holder.LBContactName.setText(contactVO.getName());
        // The numeric contact id is turned into a string here and parsed back to a number in
        // setContactImage.
        holder.IMGContact.setImageBitmap(setContactImage(activity, String.valueOf(contactVO.getId())));
    }

    @Override
    public int getItemCount() {
        return values.getContactsVO().size();
    }

    public class ContactHolder extends RecyclerView.ViewHolder  {
        public final CircleImageView IMGContact;
        public final TextView LBContactName;

        public ContactHolder(View itemView) {
            super(itemView);
            IMGContact = (CircleImageView) itemView.findViewById(R.id.IMGContact);
            // The view is cast to HausTextView, so the layout must use that class for this id.
            LBContactName = (HausTextView)itemView.findViewById(R.id.LBContactName);
        }

    }
    
    private Bitmap setContactImage(Context context, String userID) {
        InputStream photoDataStream = null;
        // The default image decoded up front is returned whenever no photo can be read.
        Bitmap photo = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_user_image);

        try {
            // The contact's URI is its id appended to Contacts.CONTENT_URI. A non-numeric id makes
            // the Long conversion throw NumberFormatException, which the IOException handler does
            // not catch.
            photoDataStream = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),
                    ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, new Long(userID)));

            // A null stream means the contact has no photo, so the default stays.
            if (photoDataStream != null)
                photo = BitmapFactory.decodeStream(photoDataStream);

            assert photoDataStream != null;

            if (photoDataStream != null)
                photoDataStream.close();

        } catch (IOException e) {
            // On a read or close failure, the stack trace is printed and whatever photo was
            // already set is returned.
            e.printStackTrace();
        }

        return photo;
    }

}
