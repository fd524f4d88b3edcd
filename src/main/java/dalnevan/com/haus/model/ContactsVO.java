/*
 * Wraps a growable list of ContactVO objects that starts out empty.
 */
package dalnevan.com.haus.model;

import java.util.ArrayList;

public class ContactsVO {

    private ArrayList<ContactVO> contactsVO;

    public ContactsVO() {
        this.contactsVO = new ArrayList<ContactVO>();
    }

    public void add(ContactVO contactVO) {
        this.contactsVO.add(contactVO);
    }

    /**
     * Returns the live list rather than a copy, so edits made through it change this object.
     */
    public ArrayList<ContactVO> getContactsVO() {
        return contactsVO;
    }

    public void setContactsVO(ArrayList<ContactVO> contactsVO) {
        this.contactsVO = contactsVO;
    }
}
