/*
 * Shows one neighbor as a row with a name, a number and a round picture, and switches to a
 * selected look when the row is tapped. Each constructor inflates the layout into this view and
 * looks up the child views, except in the layout editor; callers then fill the row through the
 * public setters. The selected field records the toggle state as 0 or 1 for the code that owns the
 * row.
 */
package dalnevan.com.haus.component.uicustom;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.CircleImageView;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.model.NeighborResultVO;

public class NeighborGroupItem extends LinearLayout {

    /****************** PRIVATE PROPERTIES ****************/
    private HausTextView LBNeighborName;
    private HausTextView LBNeighborNumber;
    private LinearLayout containerLinear;
    private CircleImageView IMGNeighbor;

    /****************** PUBLIC PROPERTIES ****************/
    public int selected = 0;
    public NeighborResultVO neighborResultVO;

    /****************** CONSTRUCTOR ****************/
    public NeighborGroupItem(Context context) {
        super(context);
        if(!isInEditMode()) { this.init(); }
    }
    public NeighborGroupItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(!isInEditMode()) { this.init(); }
    }
    public NeighborGroupItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(!isInEditMode()) { this.init(); }
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NeighborGroupItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if(!isInEditMode()) { this.init(); }
    }

    /****************** PRIVATE METHODS ****************/
    private void init() {
        // With a root and no attach flag, inflate attaches the layout to this view and returns
        // this view, so the lookups below search the inflated children.
        View viewRoot = LayoutInflater.from(getContext()).inflate(R.layout.holder_neighbor, this);

        //Retrieve Layout
        this.containerLinear =  (LinearLayout) viewRoot.findViewById(R.id.container_linear);
        this.LBNeighborName =   (HausTextView) viewRoot.findViewById(R.id.LBNeighborName);
        this.LBNeighborNumber = (HausTextView) viewRoot.findViewById(R.id.LBNeighborNumber);
        this.IMGNeighbor      = (CircleImageView) viewRoot.findViewById(R.id.profile_image);


        // Each tap flips between two looks: from 0 the row turns green_alpha_20 and the picture
        // gets the focused-selected state, and from any other value it goes back to white with an
        // empty state.
        this.containerLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NeighborGroupItem.this.selected == 0) {
                    NeighborGroupItem.this.containerLinear.setBackgroundColor(NeighborGroupItem.this.getResources().getColor(R.color.green_alpha_20));
                    NeighborGroupItem.this.IMGNeighbor.setImageState(FOCUSED_SELECTED_STATE_SET, true);
                    NeighborGroupItem.this.selected = 1;
                } else {
                    NeighborGroupItem.this.containerLinear.setBackgroundColor(NeighborGroupItem.this.getResources().getColor(R.color.white));
                    NeighborGroupItem.this.IMGNeighbor.setImageState(EMPTY_STATE_SET, false);
                    NeighborGroupItem.this.selected = 0;
                }
            }
        });
    }

    /****************** PUBLIC METHODS ****************/

    public void setImageBitmap(String image) {
        // image is a file name appended to the images base URL under userimages/, so photo.png
        // gives the images base followed by userimages/photo.png; the default user icon shows
        // while loading and after a failed load.
        String imageURL = RoutesConst.getBaseApplicationURLImages() + "userimages/" + image;

        Glide.with(getContext())
                .load(imageURL)
                .asBitmap()
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // The bitmap is set here directly and, since false is returned, Glide also
                        // sets it into IMGNeighbor, so both steps show the same image.
                        NeighborGroupItem.this.IMGNeighbor.setImageBitmap(resource);
                        return false;
                    }
                })
                .placeholder(R.drawable.ic_user_image)
                .error(R.drawable.ic_user_image)
                .into(this.IMGNeighbor);
    }

    public void setImageDrawable(Drawable drawable) {
        this.IMGNeighbor.setImageDrawable(drawable);
    }
    public void setNeighborName(String value) {
        this.LBNeighborName.setText(value);
    }
    public void setLBNeighborNumber(String value) {
        // A leading space is added, so a value of 5 is shown as a space followed by 5.
        this.LBNeighborNumber.setText(" " + value);
    }
}
