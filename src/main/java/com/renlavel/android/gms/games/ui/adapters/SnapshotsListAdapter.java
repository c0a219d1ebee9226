/*
 * Copies each saved game's metadata from the buffer into a list at construction and binds one card
 * per entry in getView. Each card gets a title, a two-line description whose second line is the
 * last-saved time, and a cover image. Only the constructor fills the list, so later buffer
 * contents do not appear.
 */
package com.renlavel.android.gms.games.ui.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavel.android.gms.common.VGameUtils;
import com.renlavel.android.gms.games.R;
import com.renlavel.android.gms.games.snapshot.SnapshotMetadata;
import com.renlavel.android.gms.games.snapshot.SnapshotMetadataBuffer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * One cell per saved game: its cover, title, and description with the time it was last saved.
 */
public class SnapshotsListAdapter extends BaseAdapter {

    private ArrayList<SnapshotMetadata> mListSnapshots = new ArrayList<SnapshotMetadata>();
    private Activity activity;

    public SnapshotsListAdapter(Activity activity, SnapshotMetadataBuffer buffer) {
        this.activity = activity;
        for (SnapshotMetadata snapshot : buffer) {
            mListSnapshots.add(snapshot);
        }
    }

    @Override
    public int getCount() {
        return mListSnapshots.size();
    }

    @Override
    public SnapshotMetadata getItem(int position) {
        return mListSnapshots.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.n_vg_layout_card_item, parent, false);
        }
        SnapshotMetadata snapshot = getItem(position);
        // A null or empty title falls back to the snapshot's unique name, so an untitled save
        // still shows some heading.
        String title = snapshot.getTitle() != null && !snapshot.getTitle().equals("") ? snapshot.getTitle() : snapshot.getUniqueName();
        ((TextView) view.findViewById(R.id.n_itm_title)).setText(title);
        // The timestamp is read as milliseconds since the epoch and printed as a two-digit day,
        // short month name, four-digit year and 24-hour time, using the device's default locale
        // and time zone.
        String modified = new SimpleDateFormat("dd MMM yyyy HH:mm").format(new Date(snapshot.getLastModifiedTimestamp()));
        ((TextView) view.findViewById(R.id.n_itm_ShortDescr)).setText(snapshot.getDescription() + "\n" + modified);
        // A failed cover load is printed and ignored, leaving the title and description already
        // set on the card.
        try {
            VGameUtils.loadImages(snapshot.getCoverImageUrl(), (ImageView) view.findViewById(R.id.n_itm_thumbnail),
                    activity.getApplicationContext(), R.drawable.ic_launcher);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
