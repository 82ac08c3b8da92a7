/*
 * Fills the base list from PhotoApi under the photos cache key. Each bound row shows its title and
 * starts its own download of the picture at the item's "url", then decodes the bytes into a bitmap
 * on success. A failed download leaves the picture blank.
 */
package com.melnevel.sunshine.home.photos;

import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.melnevel.sunshine.AppPreferences;
import com.melnevel.sunshine.R;
import com.melnevel.sunshine.api.PhotoApi;
import com.melnevel.sunshine.home.ListSectionFragment;

import org.json.JSONObject;

/**
 * 校园图片: the photo list; each row fetches its picture by its full address.
 */
public class PhotosFragment extends ListSectionFragment {
    /**
     * The adapter is created along with the fragment, so adapter() always returns the instance
     * that the base class notifies.
     */
    private final PhotosAdapter adapter = new PhotosAdapter();

    public PhotosFragment() {
        super(AppPreferences.CACHE_FRAGMENT_PHOTOS);
    }

    @Override
    protected RecyclerView.Adapter<?> adapter() {
        return adapter;
    }

    @Override
    protected void fetch(JsonHttpResponseHandler handler) {
        PhotoApi.getPhotos(getActivity(), handler);
    }

    class PhotosAdapter extends RecyclerView.Adapter<PhotosAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photos, parent, false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            JSONObject item = items.get(position);
            holder.title.setText(item.optString("title"));
            // The picture is cleared first so that a reused holder doesn't show the previous row's
            // picture while the new one loads.
            holder.photo.setImageDrawable(null);
            // A new request starts on every bind, including rebinds while scrolling, because
            // nothing here caches the pictures.
            PhotoApi.fetchPhoto(item.optString("url"), new BinaryHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                    // decodeByteArray returns null when the bytes aren't an image it can read, and
                    // that leaves the view blank.
                    holder.photo.setImageBitmap(BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count comes from the shared items, filled by the base class.
            return items.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView title;
            ImageView photo;

            ViewHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.tv_title);
                photo = (ImageView) itemView.findViewById(R.id.img_photo);
            }
        }
    }
}
