/*
 * Builds a family chat event from a raw JSON string, keeping both the string and a MessageVO
 * parsed from the first element of "itens".
 */
package dalnevan.com.haus.eventbus;

import dalnevan.com.haus.model.MessageVO;

import org.json.JSONArray;
import org.json.JSONObject;

public class FamilyChatEventBus {
    public static class OnMessageEvent {
        public String message;
        public MessageVO messageVO;

        public OnMessageEvent(String message) {
            this.message = message;

            try {
                JSONArray result = new JSONObject(this.message).getJSONArray("itens");
                JSONObject item = result.getJSONObject(0);
                messageVO = new MessageVO();
                messageVO.setId(item.getInt("id"));
                // Here the sender id comes from "userId" and the receptor from "receptorId",
                // whereas ChatEventBus reads "fromUserId" and "toGroupId".
                messageVO.setFromUserId(item.getInt("userId"));
                messageVO.setReceptorId(item.getInt("receptorId"));
                messageVO.setName(item.getString("name"));
                messageVO.setDate(item.getString("date"));
                messageVO.setImage(item.getString("image"));
                messageVO.setMessage(item.getString("message"));
                messageVO.setType(item.getInt("type"));
                messageVO.setTimeInfo(item.getString("timeInfo"));
                messageVO.setDateTime(item.getString("dateTime"));
            }catch (Exception e) {
                e.printStackTrace();
                messageVO = null;
            }
        }
    }
}
