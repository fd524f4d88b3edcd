/*
 * Shows a message sent by the current user in a RecyclerView row: binding sets only the time and
 * the HTML-rendered message, with no avatar, sender name or click handling. ButterKnife injects
 * the views in the constructor, so bind must come after construction.
 */
package dalnevan.com.haus.view.holder.alert;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.model.AlertChatResultVO;
import dalnevan.com.haus.util.StringUtil;

public class OwnMessageHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.type_linear) protected LinearLayout typeLinear;
    @BindView(R.id.hour_text) protected HausTextView hourText;
    @BindView(R.id.message_emoji_text ) protected  HausTextView messageEmojiText;

    private Activity activity;
    private AlertChatResultVO alertChatResultVO;

    public OwnMessageHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        ButterKnife.bind(this, itemView);
    }

    /**
     * Called each time the row is reused; every bound view is overwritten, so no text from an
     * earlier message stays behind.
     */
    public void bind(final AlertChatResultVO alertChatResultVO) {
        this.alertChatResultVO = alertChatResultVO;
        hourText.setText(alertChatResultVO.getTimeInfo());
        messageEmojiText.setText(StringUtil.fromHtml(alertChatResultVO.getMessage()));
    }
}
