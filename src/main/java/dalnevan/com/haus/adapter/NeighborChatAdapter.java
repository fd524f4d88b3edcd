/*
 * Shows a list of neighbor group entries, one row per UserGroupResultVO, each with a name, a house
 * number and a round avatar fetched over the network with Glide. The values field backs getCount,
 * getItem and getView. setValues and addValue change it and then call notifyDataSetChanged so the
 * list view redraws from it.
 */
package dalnevan.com.haus.adapter;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.CircleImageView;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.model.UserGroupResultVO;

/**
 * Row layout linear_neighbor_group_item is passed to the ArrayAdapter base, and getView inflates
 * the same layout itself.
 */
public class NeighborChatAdapter extends ArrayAdapter<UserGroupResultVO> {

    private final Context context;
    private ArrayList<UserGroupResultVO> values;
    private ArrayList<Boolean> optionsExtended;

    public NeighborChatAdapter(Application application, Context context, ArrayList<UserGroupResultVO> values) {
        super(context, R.layout.linear_neighbor_group_item, values);

        this.context = context;
        this.values = values;
        this.optionsExtended = new ArrayList<>(values.size());
    }

    public ArrayList<UserGroupResultVO> getValues() {
        return values;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public UserGroupResultVO getItem(int position) {
        return values.get(position);
    }

    public void setValues(ArrayList<UserGroupResultVO> values) {
        this.values = values;
        this.optionsExtended = new ArrayList<>(values.size());
        this.notifyDataSetChanged();
    }

    /**
     * Appends to the list instance passed to the constructor or to setValues, so the caller's list
     * grows as well, then redraws.
     */
    public void addValue(UserGroupResultVO userGroupResultVO){
        this.values.add(userGroupResultVO);
        this.optionsExtended.add(false);
        this.notifyDataSetChanged();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A fresh row is inflated on every call and convertView is not reused, so nothing from a
        // previously shown row carries over.
        View rowView = inflater.inflate(R.layout.linear_neighbor_group_item, parent, false);

        final UserGroupResultVO userGroupResultVO = this.values.get(position);

        TextView LBNeighborName = (HausTextView) rowView.findViewById(R.id.LBNeighborName);
        TextView LBNeighborNumber = (HausTextView) rowView.findViewById(R.id.LBNeighborNumber);
        final CircleImageView IMGNeighbor = (CircleImageView) rowView.findViewById(R.id.profile_image);

        LBNeighborName.setText(userGroupResultVO.getName());
        // Concatenation turns the house number into text with a leading space, so house 12 shows
        // as " 12".
        LBNeighborNumber.setText(" "+userGroupResultVO.getNumberOfHouse());

        // Avatar URL is the image base from RoutesConst, then the userimages/ folder, then the
        // file name stored on the entry.
        String imageURL = RoutesConst.getBaseApplicationURLImages()+"userimages/"+userGroupResultVO.getUserImage();

        // Glide shows ic_user_image while loading and again if the load fails. The listener also
        // sets the decoded bitmap itself. Both callbacks return false, which leaves Glide's normal
        // delivery to the target in place.
        Glide.with(rowView.getContext())
                .load(imageURL)
                .asBitmap()
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        IMGNeighbor.setImageBitmap(resource);
                        return false;
                    }
                })
                .placeholder(R.drawable.ic_user_image)
                .error(R.drawable.ic_user_image)
                .into(IMGNeighbor);



        return rowView;
    }

}
