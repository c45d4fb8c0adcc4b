/*
 * Reads the named contacts once in onCreate, sorts them and lists their names; a tapped row's
 * contact is returned and the activity finishes. The list and mContacts share one order, which is
 * what lets a row position pick its contact.
 */
package com.iflytek.ui.setring;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.utility.ContactInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picks one contact for the set-local-ring dialog's "contact" choice. The picked contact goes back
 * with RESULT_OK as a {@link ContactInfo} under EXTRA_BUNDLE_NAME in a bundle under
 * EXTRA_INTENT_NAME; Back gives RESULT_CANCELED, and contacts that cannot be read give
 * RESULT_FAILED.
 */
public class SelectContactActivity extends Activity implements AdapterView.OnItemClickListener {

    public static final String EXTRA_INTENT_NAME = "extra_intent_name";
    public static final String EXTRA_BUNDLE_NAME = "extra_bundle_name";
    /**
     * Equals Activity.RESULT_FIRST_USER, so callers can tell it apart from RESULT_OK (-1) and
     * RESULT_CANCELED (0).
     */
    public static final int RESULT_FAILED = 1;

    final List<ContactInfo> mContacts = new ArrayList<ContactInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contact);
        setTitle(R.string.select_contact_title);
        // Without the contacts permission the query throws SecurityException; the activity then
        // finishes with RESULT_FAILED before any view is filled.
        try {
            loadContacts();
        } catch (SecurityException e) {
            setResult(RESULT_FAILED);
            finish();
            return;
        }
        // Built in mContacts' order, so a row position from onItemClick indexes both lists.
        List<String> names = new ArrayList<String>();
        for (ContactInfo contact : mContacts)
            names.add(contact.getContactName());
        ListView list = (ListView) findViewById(R.id.select_contact_list);
        list.setEmptyView(findViewById(R.id.select_contact_empty));
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(this);
    }

    private void loadContacts() {
        Cursor c = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME }, null, null,
                null);
        // A null cursor leaves mContacts empty, and the list shows its empty view.
        if (c == null)
            return;
        try {
            while (c.moveToNext()) {
                String name = c.getString(1);
                // Contacts without a display name are skipped, so they never appear or get picked.
                if (name == null)
                    continue;
                ContactInfo contact = new ContactInfo();
                contact.setId(c.getString(0));
                contact.setContactName(name);
                mContacts.add(contact);
            }
        } finally {
            c.close();
        }
        // Sorting uses ContactInfo's own ordering and runs after loading, before the names list is
        // built.
        Collections.sort(mContacts);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_BUNDLE_NAME, mContacts.get(position));
        Intent data = new Intent();
        data.putExtra(EXTRA_INTENT_NAME, bundle);
        setResult(RESULT_OK, data);
        finish();
    }
}
