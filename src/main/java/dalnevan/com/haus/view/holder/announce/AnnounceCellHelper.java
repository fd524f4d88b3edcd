/*
 * Base ViewHolder for announcement rows. It keeps the hosting activity, the item view's context
 * and the AnnounceResultVO being shown, and subclasses read them through the getters.
 */
package dalnevan.com.haus.view.holder.announce;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import dalnevan.com.haus.model.AnnounceResultVO;

public class AnnounceCellHelper extends RecyclerView.ViewHolder {
    private Activity activity;
    private Context context;
    private AnnounceResultVO announceResultVO;

    public AnnounceCellHelper(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        // The context comes from the item view, not from the activity argument.
        this.context = itemView.getContext();
    }

    /**
     * The constructor does not set the VO, so getAnnounceResultVO returns null until this is
     * called.
     */
    public void setAnnounceResultVO(AnnounceResultVO announceResultVO) {
        this.announceResultVO = announceResultVO;
    }

    public Activity getActivity() {
        return this.activity;
    }

    public AnnounceResultVO getAnnounceResultVO() {
        return this.announceResultVO;
    }

    public Context getContext() {
        return this.context;
    }
}
