/*
 * Fills one chat row for the user's own message with its time and its HTML-rendered text, then
 * makes the row visible. It has no avatar or sender name, so there is no per-row state to reset.
 */
package dalnevan.com.haus.view.holder.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.model.MessageVO;
import dalnevan.com.haus.util.StringUtil;

public class OwnMessageChatHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.hour_text)
    protected HausTextView hourText;
    @BindView(R.id.message_edit)
    protected HausTextView messageText;

    @BindView(R.id.type_linear)
    protected LinearLayout typeLinear;

    public OwnMessageChatHolder(View itemView) {
        super(itemView);
        // Fills the annotated fields from itemView; bind depends on them.
        ButterKnife.bind(this, itemView);
    }

    public void bind(MessageVO messageVO) {
        hourText.setText(messageVO.getTimeInfo());
        messageText.setText(StringUtil.fromHtml(messageVO.getMessage()));
        typeLinear.setVisibility(View.VISIBLE);
    }
}
