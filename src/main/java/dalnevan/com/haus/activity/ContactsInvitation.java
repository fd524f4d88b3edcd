/*
 * Lets the user pick phone contacts to invite. Once READ_CONTACTS is granted, a ContactRequest
 * loads the contacts into contactFromPhoneVOs and the adapter. The filter field swaps the
 * adapter's content for a subset matched by name, and select all works through the adapter.
 * Continue gathers each selected contact from the full list, counts them and posts them as JSON to
 * contacts-invite/from-phone. It then leaves through back(), which records metrics and shows a
 * toast when invites were sent.
 */
package dalnevan.com.haus.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import dalnevan.com.haus.R;
import dalnevan.com.haus.adapter.ContactInviteAdapter;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.ui.HausButton;
import dalnevan.com.haus.component.uicustom.EditFilter;
import dalnevan.com.haus.component.uicustom.TopBar;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.model.ContactFromPhoneVO;
import dalnevan.com.haus.request.ContactRequest;
import dalnevan.com.haus.util.MetricsUtil;

import org.json.JSONObject;

public class ContactsInvitation extends Activity implements TopBar.TopBarLeftListener {

    @BindView(R.id.top_bar)
    protected TopBar topBar;
    @BindView(R.id.haus_relative)
    protected HausRelativeLayout hausRelativeLayout;
    @BindView(R.id.edit_filter)
    protected EditFilter friendsFilter;
    @BindView(R.id.select_all_button)
    protected HausButton selectAllButton;
    @BindView(R.id.contacts_recycler)
    protected RecyclerView friendsRecycler;
    @BindView(R.id.continue_button)
    protected HausButton continueButton;

    /**
     * Counts the contacts included in the send. It is reset to 0 when the request returns null,
     * which makes back() record a cancel.
     */
    private int invitedUsers = 0;

    private ContactInviteAdapter contactInviteAdapter;
    /**
     * Holds the full, unfiltered contact list. The filter reads from it and continue collects
     * selections from it, so it must never hold a filtered subset.
     */
    private ArrayList<ContactFromPhoneVO> contactFromPhoneVOs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_invitation);
        ButterKnife.bind(this);
        setup();
        setupListeners();
    }

    private void setup(){
        topBar.setTopBarLeftListener(this);
        // Each change of the search text refilters the adapter.
        friendsFilter.setEditSearchOnListener(new EditFilter.EditSearchOnListener() {
            @Override
            public void OnTextChanged(String s) {
                filter(s);
            }
        }, hausRelativeLayout);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        contactInviteAdapter = new ContactInviteAdapter();
        friendsRecycler.setLayoutManager(linearLayoutManager);
        friendsRecycler.setAdapter(contactInviteAdapter);

        //Analytics
        MetricsUtil.sendMetaData(this, "LOAD_INVITE_FRIENDS_BY_GOOGLE_SCREEN");

        getContactList();
    }

    private void setupListeners(){
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contactInviteAdapter.selectAll();
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling the button stops a second tap from adding to invitedUsers again and
                // sending twice. It is never re-enabled because back() closes the screen.
                continueButton.setEnabled(false);
                hausRelativeLayout.showProgress();
                // Puts the full list back in the adapter. Selections are read from
                // contactFromPhoneVOs, so selected contacts hidden by the current filter are still
                // included.
                filter("");
                //Send contacts selected
                ArrayList<ContactFromPhoneVO> contacts = new ArrayList<>();
                for(int i = 0; i < contactFromPhoneVOs.size(); i++){
                    if(contactFromPhoneVOs.get(i).isSelected()){
                        contacts.add(contactFromPhoneVOs.get(i));
                        invitedUsers++;
                    }
                }
                String url = RoutesConst.getBaseApplicationURL() + "contacts-invite/from-phone";
                Map<String, Object> params = new HashMap<>();
                params.put("contacts", new Gson().toJson(contacts));
                HausQuery.query(ContactsInvitation.this, url, new HausQuery.HausQueryListener() {
                    @Override
                    public void hausQueryResponse(JSONObject response, String identifier) {
                        if(response == null){
                            // Nothing was sent, so back() reports a cancel.
                            invitedUsers = 0;
                        }else{
                            //Analytics
                            MetricsUtil.sendMetaData(ContactsInvitation.this, "LOAD_INVITE_FRIENDS_BY_GOOGLE_COMPLETED");
                        }
                        hausRelativeLayout.hideProgress();
                        back();
                    }
                }, "contacts-invite/from-phone", params);
            }
        });
    }

    /**
     * Matches names as lowercase substrings: the text "an" keeps "Anna" and "Diana". Any non-empty
     * text gives the adapter a new filtered list, while empty text gives it the full list.
     */
    public void filter(String text) {
        text = text.toLowerCase();
        ArrayList<ContactFromPhoneVO> filteredList = new ArrayList<>();
        if(text.length() > 0){
            for (ContactFromPhoneVO item : contactFromPhoneVOs) {
                String contactName = item.getName().toLowerCase();
                if (contactName.contains(text)) {
                    filteredList.add(item);
                }
            }
            contactInviteAdapter.addAll(filteredList);
        }else{
            contactInviteAdapter.addAll(contactFromPhoneVOs);
        }
    }

    private void getContactList(){
        // A denied permission does nothing, so the list stays empty. When a rationale is due, the
        // request simply continues without showing one.
        Dexter.withActivity(this).withPermission("android.permission.READ_CONTACTS")
                .withListener(new PermissionListener() {
                    @Override public void onPermissionGranted(PermissionGrantedResponse response) {
                        hausRelativeLayout.showProgress(getResources().getString(R.string.read_contacts));
                        new ContactRequest(ContactsInvitation.this, new ContactRequest.ContactListener() {
                            @Override
                            public void onContactListReady(ArrayList<ContactFromPhoneVO> contactFromPhones) {
                                // Storing the loaded list in the field lets later filters and the
                                // send work on it.
                                contactFromPhoneVOs = contactFromPhones;
                                contactInviteAdapter.addAll(contactFromPhones);
                                hausRelativeLayout.hideProgress();
                            }
                        },false).execute();
                    }
                    @Override public void onPermissionDenied(PermissionDeniedResponse response) {
                    }
                    @Override public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Records either the invited count or a cancel, then calls super.onBackPressed directly,
     * because calling this class's onBackPressed would come straight back here.
     */
    private void back(){
        if(invitedUsers > 0){
            //Analytics
            MetricsUtil.sendMetaData(ContactsInvitation.this, "LOAD_INVITE_FRIENDS_BY_GOOGLE_INVITED_FRIENDS", String.valueOf(invitedUsers));
            Toast.makeText(ContactsInvitation.this, getString(R.string.Invitation_sent), Toast.LENGTH_SHORT).show();
        }else{
            //Analytics
            MetricsUtil.sendMetaData(this, "LOAD_INVITE_FRIENDS_BY_GOOGLE_CANCELED");
        }
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void OnTopBarLeftClick() {
        back();
    }
}
