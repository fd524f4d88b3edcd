/*
 * Reads the device's contacts on a background thread and returns those with an email address, one
 * entry per display name, in case-insensitive name order. doInBackground runs getContactList with
 * the limit flag from the constructor, and onPostExecute passes the list to the ContactListener on
 * the main thread. For each contact a second query fetches its email rows, and the name, email and
 * photo URI of the first usable row form the entry.
 */
package dalnevan.com.haus.request;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import java.util.ArrayList;

import dalnevan.com.haus.model.ContactFromPhoneVO;

public class ContactRequest extends AsyncTask<Void, Void, ArrayList<ContactFromPhoneVO>> {

    private Context context;
    private ContactListener contactListener;
    private boolean isLimited = false;

    public ContactRequest(Context _context, ContactListener _contactListener, boolean _isTheArrayLimited) {
        this.context = _context;
        this.contactListener = _contactListener;
        this.isLimited = _isTheArrayLimited;
    }

    public interface ContactListener {
        void onContactListReady(ArrayList<ContactFromPhoneVO> contactFromPhoneVOS);
    }

    /**
     * Runs two content-provider queries per contact, so it blocks; doInBackground calls it on the
     * worker thread.
     */
    public ArrayList<ContactFromPhoneVO> getContactList(Context context, boolean isTheArrayLimited) {
        ArrayList<ContactFromPhoneVO> contactFromPhoneVOS = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();

        // upper() makes the order case-insensitive, so "alice", "Bob", "carol" come out in that
        // order rather than with "Bob" first.
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, "upper(" + ContactsContract.Contacts.DISPLAY_NAME + ") ASC");

        if (cur.getCount() > 0) {
            while (cur.moveToNext()) {
                // Each contact contributes at most one entry: once its first non-empty email is
                // added its name is in the list, so its later email rows, and any other contact
                // with the same display name, fail the duplicate check.
                ContactFromPhoneVO contactFromPhoneVO = new ContactFromPhoneVO();

                String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                Cursor cur1 = cr.query(
                        ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                        new String[]{id}, null);
                while (cur1.moveToNext()) {
                    String displayName = cur1.getString(cur1.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    String emailId = cur1.getString(cur1.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                    if (emailId.length() > 0 && checkDuplicateName(contactFromPhoneVOS, displayName)) {
                        String image_uri = cur1.getString(cur1.getColumnIndex(ContactsContract.CommonDataKinds.Email.PHOTO_URI));
                        contactFromPhoneVO.setName(displayName);
                        contactFromPhoneVO.setEmail(emailId);
                        contactFromPhoneVO.setImageUrl(image_uri);
                        contactFromPhoneVOS.add(contactFromPhoneVO);
                    }
                    // Checked after every email row, so a limited list stops once it reaches 51
                    // entries; both cursors are closed before the early return.
                    if (isTheArrayLimited && contactFromPhoneVOS.size() > 50) {
                        cur1.close();
                        cur.close();
                        return contactFromPhoneVOS;
                    }
                }
                cur1.close();
            }
        }
        cur.close();
        return contactFromPhoneVOS;
    }

    /**
     * Returns true when no entry has this name yet, meaning the name may be added.
     */
    private boolean checkDuplicateName(ArrayList<ContactFromPhoneVO> contactFromPhoneVOS, String name) {
        boolean isUnic = true;
        for (ContactFromPhoneVO contactFromPhoneVO : contactFromPhoneVOS) {
            if (contactFromPhoneVO.getName().equals(name)) {
                isUnic = false;
                break;
            }
        }
        return isUnic;
    }

    @Override
    protected ArrayList<ContactFromPhoneVO> doInBackground(Void... params) {
        return getContactList(context, isLimited);
    }

    @Override
    protected void onPostExecute(ArrayList<ContactFromPhoneVO> contactFromPhoneVOS) {
        super.onPostExecute(contactFromPhoneVOS);
        // Runs on the main thread with the finished list; it is not called if the task was
        // cancelled.
        contactListener.onContactListReady(contactFromPhoneVOS);
    }
}
