package com.iflytek.ui.setring;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.ContactInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The contacts' rings: the phone's contacts (KuRingManagerService.sContacts) each with its own ring,
 * or the default ring ("key_default_ring", the mine tab's AudioInfo) where it has none. The search
 * box keeps the contacts that match (ContactInfo.isMatch: name, pinyin, pinyin initials, numbers);
 * an empty search shows them all. Tapping a contact picks a ring for it (SelectRingActivity with the
 * contact), after which the list is read again.
 */
public class SetRingForContactsActivity extends AnimationActivity implements TextWatcher,
        AdapterView.OnItemClickListener {

    private static final int REQUEST_SET_RING = 1001;

    private EditText mSearch;
    private ListView mList;
    private String mDefaultRing;
    private final List<ContactInfo> mShown = new ArrayList<ContactInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_ring_for_contacts);
        AudioInfo defaultRing = (AudioInfo) getIntent().getSerializableExtra("key_default_ring");
        mDefaultRing = defaultRing != null && defaultRing.mName != null ? defaultRing.mName
                : getString(R.string.contacts_default_ring);
        mSearch = (EditText) findViewById(R.id.contacts_search);
        mSearch.addTextChangedListener(this);
        mList = (ListView) findViewById(R.id.contacts_list);
        mList.setOnItemClickListener(this);
        KuRingManagerService.readContacts(this);
        showContacts();
    }

    /** Shows the contacts that match the search box, each with its ring. */
    final void showContacts() {
        String query = mSearch.getText().toString().trim();
        mShown.clear();
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (ContactInfo contact : KuRingManagerService.sContacts) {
            if (query.length() == 0 || contact.isMatch(query)) {
                mShown.add(contact);
                Map<String, String> row = new HashMap<String, String>();
                row.put("name", contact.getContactName());
                row.put("ring", contact.mHasSetRing ? contact.mRingName : mDefaultRing);
                rows.add(row);
            }
        }
        mList.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[] { "name", "ring" }, new int[] { android.R.id.text1, android.R.id.text2 }));
    }

    @Override
    public void afterTextChanged(Editable s) {
        showContacts();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, SelectRingActivity.class);
        intent.putExtra("contact", mShown.get(position));
        startActivityForResult(intent, REQUEST_SET_RING, R.anim.push_left_in, R.anim.push_right_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SET_RING && resultCode == RESULT_OK) {
            KuRingManagerService.readContacts(this);
            showContacts();
        }
    }
}
