package dalnevan.com.haus.view.holder.announce;

import android.app.Activity;
import android.view.View;

import dalnevan.com.haus.MainActivity;

/**
 * The "new announce" header row at the top of the feed. A tap opens the new-announce overlay, as
 * the feed's floating button does.
 */
public class NewAnnounceHolder extends AnnounceCellHelper {

    public NewAnnounceHolder(View itemView, Activity activity) {
        super(itemView, activity);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).showNewAnnounceScreen();
                }
            }
        });
    }
}
