/*
 * Collects every file of every album folder that DataManager lists into one list and shows it in a
 * three-column grid of cropped images. The adapter and the click listener share that list, which
 * is built once per onCreateView, so files copied later show only when the view is recreated. A
 * tap sets Constant.isfromimage and starts ShareActivity with the file's absolute path.
 */
package tw.ixbezo.ea;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import tw.ixbezo.ea.datamanager.DataManager;
import tw.ixbezo.ea.model.Constant;

/**
 * Shows the photos of every album folder in a grid; tapping one opens ShareActivity with its path.
 */
public class PhotoListFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ArrayList<File> photos = new ArrayList<File>();
        for (File dir : DataManager.getAllImageDirs()) {
            File[] files = dir.listFiles();
            // listFiles gives null when the folder cannot be read, and such an album is skipped.
            if (files != null) {
                // File sorts by path name as text, so within an album photo10.png comes before
                // photo2.png; the albums are already sorted by DataManager, which gives
                // album-then-file order.
                Arrays.sort(files);
                photos.addAll(Arrays.asList(files));
            }
        }
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(3);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public Object getItem(int position) {
                return photos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The grid hands back a cell that has scrolled away so it can be reused; a new one
                // is created only when there is none.
                ImageView imageView = convertView == null ? new ImageView(getActivity()) : (ImageView) convertView;
                imageView.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageURI(Uri.parse(photos.get(position).getPath()));
                return imageView;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Constant.isfromimage = true;
                Intent intent = new Intent(getActivity(), ShareActivity.class);
                intent.putExtra("shareimagepath", photos.get(position).getAbsolutePath());
                startActivity(intent);
            }
        });
        return grid;
    }
}
