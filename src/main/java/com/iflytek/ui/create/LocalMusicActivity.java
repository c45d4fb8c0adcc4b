/*
 * Queries the media store for each track's path, title and artist, sorted by title. The three
 * values are kept in parallel lists whose indexes match the adapter rows. A tap returns that
 * index's values when is_comment is set, and then closes the screen.
 */
package com.iflytek.ui.create;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.AnimationActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The music on the device (the media store's audio). With is_comment the picked one goes back as
 * ring_local_path, ring_name and ring_desc (its artist).
 */
public class LocalMusicActivity extends AnimationActivity implements AdapterView.OnItemClickListener {

    /**
     * Same index means same track, so all three lists must be filled in the order the adapter rows
     * are added.
     */
    private final List mPaths = new ArrayList();
    private final List mNames = new ArrayList();
    private final List mArtists = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_music_activity);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.comment_add_ring_item,
                new ArrayList<String>());
        // Columns 0, 1 and 2 below follow the order of this projection.
        Cursor c = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.ARTIST }, null, null, MediaStore.Audio.Media.TITLE);
        // A null cursor leaves the lists empty, so the empty message is shown.
        if (c != null) {
            while (c.moveToNext()) {
                mPaths.add(c.getString(0));
                mNames.add(c.getString(1));
                mArtists.add(c.getString(2));
                adapter.add(c.getString(1));
            }
            c.close();
        }
        ListView list = (ListView) findViewById(R.id.local_music_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        ((TextView) findViewById(R.id.local_music_empty)).setText(mPaths.isEmpty() ? getString(R.string.local_music_none) : "");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without the flag, no result is set and the caller receives RESULT_CANCELED.
        if (getIntent().getBooleanExtra("is_comment", false)) {
            Intent data = new Intent();
            // The row position indexes the lists directly because rows and lists were filled
            // together.
            data.putExtra("ring_local_path", (String) mPaths.get(position));
            data.putExtra("ring_name", (String) mNames.get(position));
            data.putExtra("ring_desc", (String) mArtists.get(position));
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
