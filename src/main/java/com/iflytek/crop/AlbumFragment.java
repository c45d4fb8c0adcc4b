/*
 * Lists the photo picker's albums, each row showing the album name with its photo count in
 * full-width brackets, and passes a tapped album's id to SelectPhotoActivity.showPhotos. Rows are
 * built from the activity's albums list in its order, so a row position is also an index into that
 * list.
 */
package com.iflytek.crop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/** The phone's albums (name and number of photos); a tap opens the album's photos. */
public class AlbumFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_albums, container, false);
		ListView list = (ListView) root.findViewById(R.id.album_list);
		List<String> names = new ArrayList<String>();
		// Each element of the albums list is cast to AlbumInfo, so anything else in that list
		// throws ClassCastException here.
		for (Object o : ((SelectPhotoActivity) mActivity).albums) {
			AlbumInfo album = (AlbumInfo) o;
			names.add(album.albumName + "（" + album.photoCount + "）");
		}
		list.setAdapter(new ArrayAdapter<String>(mActivity, R.layout.album_item, R.id.album_name, names));
		list.setOnItemClickListener(this);
		return root;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SelectPhotoActivity activity = (SelectPhotoActivity) mActivity;
		// Position indexes the same albums list the rows were built from; the rows are built only
		// once, in createView.
		activity.showPhotos(((AlbumInfo) activity.albums.get(position)).albumId);
	}
}
